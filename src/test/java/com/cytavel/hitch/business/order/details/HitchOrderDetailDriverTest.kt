package com.cytavel.hitch.business.order.details

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.bundlelibrary.scheme.SchemeConfig
import com.cytavel.hitch.HitchHomeModule
import com.cytavel.hitch.business.order.cancel.HitchCommonOrderCancelActivity
import com.cytavel.hitch.business.scheme.HitchSchemeActivity
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.userbundle.UserTestSupport
import com.cytavel.vehicle.ContextProvider
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.parts.HitchJourneyActions
import java.time.Duration

/** The driver opens the link of a passenger trip his route took and sees that trip; from there he cancels it (the card's cancel operation). */
@RunWith(RobolectricTestRunner::class)
class HitchOrderDetailDriverTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theDetailsLinkOpensTheTripOfTheInvitedPassenger() {
        val driver = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        ContextProvider.setContext(app)
        HelloRouter.getService(IModule::class.java, HitchHomeModule::class.java.name)!!.initialize(app, Bundle())
        val (trip, route) = HomepageTestSupport.invitedTrip(Backend.store.userByMobile("13900000077"), driver)

        AppState.getInstance().setTopActivity(PortalActivity::class.java.name)
        val link = Uri.parse(SchemeConfig.getSchemeUrl("/hitch_details?passengerOrderId=$trip&driverOrderId=$route&from=13"))
        Robolectric.buildActivity(HitchSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup()
        val forward = shadowOf(app).nextStartedActivity
        assertEquals(HitchDriverSchemeActivity::class.java.name, forward.component?.className)
        Robolectric.buildActivity(HitchDriverSchemeActivity::class.java, forward).setup()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val detail = shadowOf(app).nextStartedActivity
        assertEquals(HitchOrderDetailDriverActivity::class.java.name, detail.component?.className)

        val activity = Robolectric.buildActivity(HitchOrderDetailDriverActivity::class.java, detail).setup().get()
        val root = activity.window.decorView
        HomepageTestSupport.idleUntil { HomepageTestSupport.texts(root).contains("外滩") }
        assertEquals(2, activity.pageType)
        assertTrue(HomepageTestSupport.texts(root).toString(), HomepageTestSupport.texts(root).containsAll(listOf("人民广场", "外滩")))
    }

    @Test
    fun theDriverCancelsTheTripFromItsDetailAndThePassengerWaitsAgain() {
        val driver = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        ContextProvider.setContext(app)
        HelloRouter.getService(IModule::class.java, HitchHomeModule::class.java.name)!!.initialize(app, Bundle())
        val (trip, route) = HomepageTestSupport.invitedTrip(Backend.store.userByMobile("13900000077"), driver)

        HitchOrderDetailDriverActivity.start(app, trip, route)
        val activity = Robolectric.buildActivity(HitchOrderDetailDriverActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        HomepageTestSupport.idleUntil { activity.findViewById<View>(R.id.flOperationFour)?.isShown == true }
        activity.findViewById<View>(R.id.flOperationFour).performClick()
        // the card's operations answer a tap after a short delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val cancel = Robolectric.buildActivity(HitchCommonOrderCancelActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val reasons = cancel.findViewById<RecyclerView>(R.id.rv_cancel_reasons)
        assertTrue(HomepageTestSupport.idleUntil { reasons.childCount > 0 })
        reasons.getChildAt(0).performClick()
        // the tips (asked for as the page opens) speak to the driver
        assertTrue(HomepageTestSupport.idleUntil { cancel.findViewById<TextView>(R.id.tvMainTitle).text.toString() == "乘客正在等您" })
        assertEquals("确认取消", cancel.findViewById<TextView>(R.id.btnConfirm).text.toString())
        cancel.findViewById<View>(R.id.btnConfirm).performClick()

        assertTrue(HomepageTestSupport.idleUntil { Backend.received("hitch.driver.cancelOrder").isNotEmpty() })
        HomepageTestSupport.idleUntil { HitchJourneyActions.paxTrip(trip)!!.get("status").asInt == HitchJourneyActions.STATUS_WAITING }
        assertEquals(HitchJourneyActions.STATUS_WAITING, HitchJourneyActions.paxTrip(trip)!!.get("status").asInt)
        // the reason picked is kept on the driver's route
        assertTrue(HomepageTestSupport.idleUntil { Backend.store.table("hitchTrip.driver")[route]?.has("cancelReasonInfo") == true })
        assertEquals("行程有变", Backend.store.table("hitchTrip.driver")[route]!!.getAsJsonObject("cancelReasonInfo").get("cancelReason").asString)
    }


}
