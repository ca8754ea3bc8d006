package com.cytavel.hitch.business.order.cancel

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.bundlelibrary.scheme.SchemeConfig
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivity
import com.cytavel.hitch.business.scheme.HitchSchemeActivity
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonObject
import com.google.gson.JsonParser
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
import standin.backend.Store
import standin.backend.parts.HitchBActions

/** HITCHB-13: the passenger's cancel link opens the cancel page; a picked reason and "cancel" cancel the trip (also from the trip page's 取消行程). */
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
        val (trip, route) = invitedTrip(passenger)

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

        assertTrue(HomepageTestSupport.idleUntil { HitchBActions.paxTrip(trip)!!.get("status").asInt == HitchBActions.STATUS_CANCELLED })
        val sent = Backend.received("hitch.passenger.cancelOrder").single()
        assertEquals(trip, sent.string("passengerJourneyGuid"))
    }

    /** A paid trip's page offers 取消行程 among its self-service entries; its cancel page cancels the trip and keeps the reason picked. */
    @Test
    fun thePassengerCancelsAPaidTripFromItsPage() {
        val passenger = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        val trip = invitedTrip(passenger).first
        HitchBActions.markPaid(trip)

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

        assertTrue(HomepageTestSupport.idleUntil { HitchBActions.paxTrip(trip)!!.has("cancelReasonInfo") })
        assertEquals(HitchBActions.STATUS_CANCELLED, HitchBActions.paxTrip(trip)!!.get("status").asInt)
        assertEquals("行程有变", HitchBActions.paxTrip(trip)!!.getAsJsonObject("cancelReasonInfo").get("cancelReason").asString)
    }

    /** A passenger trip of [passenger] and the route that invited it (as the stand-in's own actions make them). */
    private fun invitedTrip(passenger: Store.User): Pair<String, String> {
        val driver = Backend.store.userByMobile("13900000077")
        val trip = HomepageTestSupport.callHitch(passenger, "hitch.passenger.publishJourney", JsonObject().apply {
            addProperty("startLat", "31.2304"); addProperty("startLon", "121.4737"); addProperty("startShortAddr", "人民广场")
            addProperty("endLat", "31.2397"); addProperty("endLon", "121.4998"); addProperty("endShortAddr", "外滩")
            addProperty("startPlanStartTime", "1893456000000"); addProperty("endPlanStartTime", "1893457800000")
        }).getAsJsonObject("data").get("orderGuid").asString
        val route = HomepageTestSupport.callHitch(driver, "hitch.driver.publishJourney", JsonObject().apply {
            add("startAddr", JsonParser.parseString("""{"lat":"31.23","lon":"121.47","shortAddr":"人民广场"}"""))
            add("endAddr", JsonParser.parseString("""{"lat":"31.24","lon":"121.50","shortAddr":"外滩"}"""))
            addProperty("seatCount", 3)
        }).getAsJsonObject("data").get("driverJourneyGuid").asString
        HomepageTestSupport.callHitch(driver, "hitch.driver.invitePassenger", JsonObject().apply {
            addProperty("driverJourneyGuid", route); addProperty("passengerJourneyGuid", trip)
        })
        return trip to route
    }

}
