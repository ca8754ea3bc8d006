package com.cytavel.hitch.business.order.details.pre

import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPaxConfirmStartDateTimeDialog
import com.cytavel.hitch.business.widget.date.HitchDateWheelView
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.UserTestSupport
import com.cytavel.vehicle.ContextProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.joda.time.DateTime
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.parts.HitchJourneyActions
import java.time.Duration

/** The passenger opens a matched driver's pre-order (its route's link with the order and the match) and invites the driver. */
@RunWith(RobolectricTestRunner::class)
class HitchOrderDetailPassengerPreTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theRouteShowsTheDriverAndTheInviteReachesTheTrip() {
        val passenger = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        ContextProvider.setContext(app)
        val driver = Backend.store.userByMobile("13900000077")
        val trip = HomepageTestSupport.callHitch(passenger, "hitch.passenger.publishJourney", JsonObject().apply {
            addProperty("startLat", "31.2304"); addProperty("startLon", "121.4737"); addProperty("startShortAddr", "人民广场")
            addProperty("endLat", "31.2397"); addProperty("endLon", "121.4998"); addProperty("endShortAddr", "外滩")
            addProperty("startPlanStartTime", "1893456000000"); addProperty("endPlanStartTime", "1893457800000")
        }).getAsJsonObject("data")
        val route = HomepageTestSupport.callHitch(driver, "hitch.driver.publishJourney", JsonObject().apply {
            add("startAddr", JsonParser.parseString("""{"lat":"31.23","lon":"121.47","shortAddr":"南京西路"}"""))
            add("endAddr", JsonParser.parseString("""{"lat":"31.24","lon":"121.50","shortAddr":"陆家嘴"}"""))
            addProperty("seatCount", 3)
        }).getAsJsonObject("data")
        val match = JsonObject().apply {
            addProperty("driverGuid", route.get("driverJourneyGuid").asString); addProperty("driverId", driver.guid)
            addProperty("name", "王师傅"); add("startPosition", route.get("startPosition")); add("endPosition", route.get("endPosition"))
        }

        HelloRouter.build(app, HitchOrderDetailPassengerPreActivity.PATH + "?orderDetail=" + b64(trip) + "&orderInfo=" + b64(match)).start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HitchOrderDetailPassengerPreActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(HitchOrderDetailPassengerPreActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        HomepageTestSupport.idleUntil { HomepageTestSupport.texts(root).contains("王师傅") }
        assertTrue(HomepageTestSupport.texts(root).toString(), HomepageTestSupport.texts(root).any { it.contains("南京西路") })

        activity.findViewById<TextView>(R.id.tvButton).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))  // the button acts after a short delay
        HomepageTestSupport.idleUntil { HitchJourneyActions.paxTrip(trip.get("orderGuid").asString)!!.has("invitedDrivers") }
        assertEquals(route.get("driverJourneyGuid").asString,
            HitchJourneyActions.paxTrip(trip.get("orderGuid").asString)!!.getAsJsonArray("invitedDrivers")[0].asString)
        HomepageTestSupport.idleUntil { activity.findViewById<TextView>(R.id.tvButton).text.toString() == app.getString(R.string.hitch_passenger_has_invite) }
        assertEquals(app.getString(R.string.hitch_passenger_has_invite), activity.findViewById<TextView>(R.id.tvButton).text.toString())
    }

    /** A driver the passenger has already invited: the page opens with the gray "invited" button. */
    @Test
    fun anInvitedDriverShowsTheInvitedButton() {
        HomepageTestSupport.backend(signedIn = true)
        UserTestSupport.registerRouter()
        ContextProvider.setContext(app)
        val match = JsonObject().apply { addProperty("name", "王师傅"); addProperty("isInvite", true) }
        HelloRouter.build(app, HitchOrderDetailPassengerPreActivity.PATH + "?orderDetail=" + b64(JsonObject()) + "&orderInfo=" + b64(match)).start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(HitchOrderDetailPassengerPreActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        HomepageTestSupport.idleUntil { HomepageTestSupport.texts(activity.window.decorView).contains("王师傅") }
        assertEquals(app.getString(R.string.hitch_passenger_has_invite), activity.findViewById<TextView>(R.id.tvButton).text.toString())
    }

    /** The sheet for the start time, its page made again (a rotation), comes back on the same time. */
    @Test
    fun theStartTimeSheetComesBackOnItsTime() {
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val start = DateTime(2030, 1, 1, 8, 0)
        HitchPaxConfirmStartDateTimeDialog.newInstance(start, start.plusHours(2)).show(page.get().supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        fun wheel() = page.get().supportFragmentManager.fragments.filterIsInstance<HitchPaxConfirmStartDateTimeDialog>().single()
            .requireView().findViewById<HitchDateWheelView>(R.id.startTimeView)
        val shown = wheel().getSelectedTime()
        page.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown, wheel().getSelectedTime())
    }

    private fun b64(json: JsonObject): String = Uri.encode(Base64.encodeToString(json.toString().toByteArray(), Base64.NO_WRAP))

}
