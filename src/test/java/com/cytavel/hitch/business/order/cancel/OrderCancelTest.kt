package com.cytavel.hitch.business.order.cancel

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.bundlelibrary.scheme.SchemeConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.hitch.business.order.cancel.dialog.HitchCancelNotSelectLabelDialog
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivity
import com.cytavel.hitch.business.scheme.HitchSchemeActivity
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.UserTestSupport
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.Backend
import standin.backend.parts.HitchJourneyActions

/** The passenger's cancel link opens the cancel page; a picked reason and "cancel" cancel the trip (also from the trip page's 取消行程). */
@RunWith(RobolectricTestRunner::class)
class OrderCancelTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun thePassengerCancelsAnInvitedTripWithAReason() {
        val passenger = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        AppState.getInstance().setTopActivity(PortalActivity::class.java.name)
        val (trip, route) = HomepageTestSupport.invitedTrip(passenger, Backend.store.userByMobile("13900000077"))

        val link = SchemeConfig.getSchemeUrl("/hitch_passenger_cancel_order?passengerJourneyGuid=$trip&driverJourneyGuid=$route&orderStatus=20")
        Robolectric.buildActivity(HitchSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(OrderCancelActivity2::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(OrderCancelActivity2::class.java, intent).setup().get()
        val root = activity.window.decorView
        HomepageTestSupport.idleUntil { HomepageTestSupport.findText(root, "行程有变") != null }
        HomepageTestSupport.findText(root, "行程有变")!!.performClick()
        // the buttons read the words the server's tips give them
        assertTrue(HomepageTestSupport.idleUntil { activity.findViewById<TextView>(R.id.tvMainTitle).text.isNotEmpty() })
        assertEquals("暂不取消", activity.findViewById<TextView>(R.id.tvWait).text.toString())
        activity.findViewById<TextView>(R.id.tvCancel).performClick()

        assertTrue(HomepageTestSupport.idleUntil { HitchJourneyActions.paxTrip(trip)!!.get("status").asInt == HitchJourneyActions.STATUS_CANCELLED })
        val sent = Backend.received("hitch.passenger.cancelOrder").single()
        assertEquals(trip, sent.string("passengerJourneyGuid"))
    }

    /** The question asked when no reason is picked closes when its page is made again (a rotation); the next tap cancels. */
    @Test
    fun theNoReasonQuestionClosesThroughARotation() {
        val passenger = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        AppState.getInstance().setTopActivity(PortalActivity::class.java.name)
        val (trip, route) = HomepageTestSupport.invitedTrip(passenger, Backend.store.userByMobile("13900000077"))
        try {
            val link = SchemeConfig.getSchemeUrl("/hitch_passenger_cancel_order?passengerJourneyGuid=$trip&driverJourneyGuid=$route&orderStatus=20")
            Robolectric.buildActivity(HitchSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
            val page = Robolectric.buildActivity(OrderCancelActivity2::class.java, shadowOf(app).nextStartedActivity).setup()
            HomepageTestSupport.idleUntil { HomepageTestSupport.findText(page.get().window.decorView, "行程有变") != null }
            page.get().findViewById<TextView>(R.id.tvCancel).performClick()
            assertTrue(HomepageTestSupport.idleUntil { page.get().supportFragmentManager.fragments.any { it is HitchCancelNotSelectLabelDialog } })

            page.recreate()
            assertTrue(HomepageTestSupport.idleUntil { page.get().supportFragmentManager.fragments.none { it is HitchCancelNotSelectLabelDialog } })
            page.get().findViewById<TextView>(R.id.tvCancel).performClick()
            assertTrue(HomepageTestSupport.idleUntil { HitchJourneyActions.paxTrip(trip)!!.get("status").asInt == HitchJourneyActions.STATUS_CANCELLED })
        } finally {
            HitchSp.getDataSp().setCancelLabelDialog(trip, false)
        }
    }

    /** A paid trip's page offers 取消行程 among its self-service entries; its cancel page cancels the trip and keeps the reason picked. */
    @Test
    fun thePassengerCancelsAPaidTripFromItsPage() {
        val passenger = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        val trip = HomepageTestSupport.invitedTrip(passenger, Backend.store.userByMobile("13900000077")).first
        HitchJourneyActions.markPaid(trip)

        HelloRouter.build(app, "/hitch/order/detail?orderGuid=$trip").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val page = Robolectric.buildActivity(HitchOrderDetailPassengerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val operations = page.findViewById<ViewGroup>(R.id.operationView)
        assertTrue(HomepageTestSupport.idleUntil { HomepageTestSupport.findText(operations, "取消行程") != null })
        operations.getChildAt(0).performClick()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val cancel = Robolectric.buildActivity(HitchCommonOrderCancelActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val reasons = cancel.findViewById<RecyclerView>(R.id.rv_cancel_reasons)
        assertTrue(HomepageTestSupport.idleUntil { reasons.childCount > 0 })
        reasons.getChildAt(0).performClick()
        cancel.findViewById<View>(R.id.btnConfirm).performClick()

        assertTrue(HomepageTestSupport.idleUntil { HitchJourneyActions.paxTrip(trip)!!.has("cancelReasonInfo") })
        assertEquals(HitchJourneyActions.STATUS_CANCELLED, HitchJourneyActions.paxTrip(trip)!!.get("status").asInt)
        assertEquals("行程有变", HitchJourneyActions.paxTrip(trip)!!.getAsJsonObject("cancelReasonInfo").get("cancelReason").asString)
    }

    /** The driver's cancel prompt leads to the journey the system published again; when its details cannot be had, the loading ends and says so. */
    @Test
    fun theDriversRepublishedJourneyThatCannotBeLoadedEndsItsLoading() {
        HomepageTestSupport.backend(signedIn = true)
        UserTestSupport.registerRouter()
        HelloRouter.build(app, "/hitchhome?tab=2").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val home = Robolectric.buildActivity(HitchMainActivityNew::class.java, shadowOf(app).nextStartedActivity).setup().get()
        HitchSp.getCacheSp().cancelDialogCache = """{"businessType":2,"orderGuid":"drv-1","sysAutoJourneyGuid":"drv-auto","title":"乘客已取消行程"}"""
        try {
            HitchCancelDialogManager.showDialogFromCache(home, 2)
            val prompt = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.tvConfirm) != null } }
            assertTrue(HomepageTestSupport.idleUntil { prompt() != null })
            Backend.stop()  // the phone loses its connection
            prompt()!!.findViewById<View>(R.id.tvConfirm).performClick()

            val failed = app.getString(R.string.hitch_cancel_order_dialog_query_msg_fail)
            assertTrue(HomepageTestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == failed })
            assertFalse(home.isLoading)
        } finally {
            HitchSp.getCacheSp().cancelDialogCache = ""
        }
    }
}
