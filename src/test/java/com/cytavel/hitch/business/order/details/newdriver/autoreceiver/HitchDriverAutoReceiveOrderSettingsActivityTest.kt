package com.cytavel.hitch.business.order.details.newdriver.autoreceiver

import android.widget.RadioButton
import android.widget.TextView
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonParser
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
import standin.backend.Backend
import standin.backend.parts.HitchMatchActions

/** The driver turns on auto-accept for a route on the settings page the match list opens. */
@RunWith(RobolectricTestRunner::class)
class HitchDriverAutoReceiveOrderSettingsActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theDriverTurnsOnAutoAccept() {
        val driver = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        Backend.store.table("hitchTrip.driver")["5001"] = JsonParser.parseString("""{"driverJourneyGuid":"5001","orderStatus":10,
            "seatCount":3,"paxGuids":[],"userGuid":"${driver.guid}"}""").asJsonObject

        HelloRouter.build(app, "cytavel://cytavel.com/DriverAutoReceiveOrder?type=0&driverJourneyGuid=5001" +
            "&hasCrossCity=false&freeSeatCount=3&orderStartTime=08%3A00").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HitchDriverAutoReceiveOrderSettingsActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(HitchDriverAutoReceiveOrderSettingsActivity::class.java, intent).setup().get()

        val button = activity.findViewById<TextView>(R.id.button)
        HomepageTestSupport.idleUntil { button.text.toString() == "开启自动抢单" }
        assertEquals("开启自动抢单", button.text.toString())
        assertTrue(activity.findViewById<RadioButton>(R.id.rbSeatThree).isChecked)
        assertFalse(activity.findViewById<RadioButton>(R.id.rbSeatFour).isEnabled) // the route has three free seats

        activity.findViewById<RadioButton>(R.id.rbSeatTwo).performClick()
        activity.findViewById<RadioButton>(R.id.rbTimeTwo).performClick()
        activity.findViewById<RadioButton>(R.id.peerRBRight).performClick()
        button.performClick()
        HomepageTestSupport.idleUntil { activity.isFinishing }

        assertTrue(activity.isFinishing)
        val settings = HitchMatchActions.autoReceive("5001")!!
        assertEquals(listOf(2, 30, 2), listOf("seatCount", "acceptTime", "peerStatus").map { settings.get(it).asInt })
        assertTrue(settings.get("open").asBoolean)
    }
}
