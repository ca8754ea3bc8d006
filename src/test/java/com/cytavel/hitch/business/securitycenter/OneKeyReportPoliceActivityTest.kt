package com.cytavel.hitch.business.securitycenter

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import java.time.Duration

/**
 * One-tap police report from a passenger's trip: the page shows the car and driver and the emergency
 * contacts; the button dials 110 and tells the safety desk about the trip.
 */
@RunWith(RobolectricTestRunner::class)
class OneKeyReportPoliceActivityTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    private fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        return done()
    }

    @Test
    fun theTripAndContactsShowAndThePoliceAreCalled() {
        val user = HomepageTestSupport.backend(signedIn = true)!!
        user.extra.add("hitch.contacts", JsonArray().apply {
            add(JsonObject().apply { addProperty("name", "李四"); addProperty("phone", "13800000001") })
        })
        val trip = PassengerOrderDetail().apply {
            orderGuid = "pax-p"; status = 50
            driverInfo = PassengerMatchOrderInfo().apply {
                vehiclePlateNum = "沪A12345"; vehicleColor = "白色"; vehicleModelName = "轩逸"; name = "王师傅"
            }
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        OneKeyReportPoliceActivity.start(host, 1, trip)
        val page = Robolectric.buildActivity(OneKeyReportPoliceActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        assertEquals("沪A12345 白色 轩逸 王师傅", page.findViewById<TextView>(R.id.tvTripInfo).text.toString())
        assertTrue(idleUntil { page.findViewById<TextView>(R.id.tvEmergencyContact).text.toString() == "李四" })

        page.findViewById<View>(R.id.tvCallPolice).performClick()
        val dial = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:110", dial.data.toString())
        assertTrue(idleUntil { Backend.received("cytavel.safecenter.notifyCallPolice").isNotEmpty() })
        assertEquals("pax-p", Backend.received("cytavel.safecenter.notifyCallPolice").single().string("orderGuid"))
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }

    /** The page looks the phone's position up as it opens and fills its position field with the address. */
    @Test
    fun thePositionFieldShowsWhereThePhoneIs() {
        HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.locateDevice()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        OneKeyReportPoliceActivity.start(host, 1, PassengerOrderDetail().apply { orderGuid = "pax-p"; status = 50 })
        val page = Robolectric.buildActivity(OneKeyReportPoliceActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        val position = page.findViewById<TextView>(R.id.tvCurrentPosition)
        assertTrue(idleUntil { position.text.isNotEmpty() })
        assertTrue(position.text.toString(), position.text.startsWith("上海市"))
    }
}
