package com.cytavel.hitch.business.order.cancel

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.bundlelibrary.scheme.SchemeConfig
import com.cytavel.hitch.business.scheme.HitchSchemeActivity
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.publicbundle.observer.model.AppState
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
import standin.backend.parts.HitchBActions

/** HITCHB-13: the passenger's cancel link opens the cancel page; a picked reason and "cancel" cancel the trip. */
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

        val link = SchemeConfig.getSchemeUrl("/hitch_passenger_cancel_order?passengerJourneyGuid=$trip&driverJourneyGuid=$route&orderStatus=20")
        Robolectric.buildActivity(HitchSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(OrderCancelActivity2::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(OrderCancelActivity2::class.java, intent).setup().get()
        val root = activity.window.decorView
        HomepageTestSupport.idleUntil { HomepageTestSupport.findText(root, "行程有变") != null }
        HomepageTestSupport.findText(root, "行程有变")!!.performClick()
        activity.findViewById<TextView>(R.id.tvCancel).performClick()

        assertTrue(HomepageTestSupport.idleUntil { HitchBActions.paxTrip(trip)!!.get("status").asInt == HitchBActions.STATUS_CANCELLED })
        val sent = Backend.received("hitch.passenger.cancelOrder").single()
        assertEquals(trip, sent.string("passengerJourneyGuid"))
    }

}
