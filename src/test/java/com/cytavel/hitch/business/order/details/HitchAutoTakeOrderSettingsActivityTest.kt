package com.cytavel.hitch.business.order.details

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.cytavel.hitch.business.match.newDriver.ui.HitchMatchDriverActivity2
import com.cytavel.hitch.business.match.newDriver.viewmodel.OrderInfoVM
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonParser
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
import standin.backend.parts.HitchMatchActions
import standin.backend.parts.HitchTrusteeshipActions
import java.time.Duration

/**
 * The driver's matching list offers what the route's city has: the older auto-accept settings page
 * (opened from its auto-accept button with the route's settings) or order trusteeship; the driver's choices are
 * stored on the server.
 */
@RunWith(RobolectricTestRunner::class)
class HitchAutoTakeOrderSettingsActivityTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    /** A tap a moment after the last one. */
    private fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The driver's route 5001 in a city offering [cityMode], opened in the matching list the way the express order page opens it. */
    private fun openMatchList(cityMode: Int): HitchMatchDriverActivity2 {
        val driver = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        val store = Backend.store
        store.table("hitchTrip.driver")["5001"] = JsonParser.parseString("""{"driverJourneyGuid":"5001","orderStatus":10,
            "planStartTime":"2030-01-02 08:00:00","seatCount":3,"paxGuids":[],"userGuid":"${driver.guid}",
            "startPosition":{"shortAddr":"People's Square","lat":"31.23","lon":"121.47","cityCode":"021"},
            "endPosition":{"shortAddr":"Hongqiao","lat":"31.19","lon":"121.32","cityCode":"021"}}""").asJsonObject
        store.table("hitchTrusteeship.cityMode")["021"] = JsonParser.parseString("""{"type":$cityMode}""").asJsonObject
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HitchMatchDriverActivity2.startWithPax(caller, MatchDriverInfo("5001"))
        return Robolectric.buildActivity(HitchMatchDriverActivity2::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    @Test
    fun theMatchListOpensTheSettingsPageAndTheChoicesAreStored() {
        val list = openMatchList(cityMode = 2)
        val autoTake = list.findViewById<TextView>(R.id.tvAutoTakeOrder2)
        val info = ViewModelProvider(list).get(OrderInfoVM::class.java)
        HomepageTestSupport.idleUntil { autoTake.visibility == View.VISIBLE && info.autoReceiveDetail != null }
        assertEquals("021", Backend.received("hitch.driver.prePassiveReceive").single().string("cityCode"))
        tap(autoTake)

        val intent = shadowOf(list).nextStartedActivity
        assertEquals(HitchAutoTakeOrderSettingsActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(HitchAutoTakeOrderSettingsActivity::class.java, intent).setup().get()
        assertTrue(page.findViewById<RadioButton>(R.id.rbSeatThree).isChecked) // the route's three free seats
        assertTrue(!page.findViewById<RadioButton>(R.id.rbSeatFour).isEnabled)
        page.findViewById<RadioButton>(R.id.rbSeatTwo).performClick()
        page.findViewById<RadioButton>(R.id.rbTimeThree).performClick()
        page.findViewById<RadioButton>(R.id.peerRBLeft).performClick()
        tap(page.findViewById(R.id.button))
        HomepageTestSupport.idleUntil { page.isFinishing }

        val settings = HitchMatchActions.autoReceive("5001")!!
        assertEquals(listOf(2, 60, 2), listOf("seatCount", "acceptTime", "peerStatus").map { settings.get(it).asInt })
        assertTrue(settings.get("open").asBoolean)
    }

    @Test
    fun theDriverPutsTheRouteInTrusteeshipFromTheMatchList() {
        val list = openMatchList(cityMode = 1)
        val trusteeship = list.findViewById<TextView>(R.id.tvOrderTrusteeship)
        val info = ViewModelProvider(list).get(OrderInfoVM::class.java)
        HomepageTestSupport.idleUntil { trusteeship.visibility == View.VISIBLE && info.trusteeshipConfig != null }
        assertEquals("5001", Backend.received("hitch.driver.orderTrusteeshipDetail").single().string("driverJourneyGuid"))
        tap(trusteeship)

        val sheet = list.supportFragmentManager.fragments.filterIsInstance<OrderTrusteeshipDialog>().single()
        sheet.requireView().findViewById<RadioButton>(R.id.rbSeatAlone).performClick()
        sheet.requireView().findViewById<RadioButton>(R.id.rbHighwayDriver).performClick()
        sheet.requireView().findViewById<TextView>(R.id.tvTrusteeshipConfirm).performClick()
        HomepageTestSupport.idleUntil { !sheet.isAdded && info.trusteeshipConfig?.type == 1 }

        val stored = HitchTrusteeshipActions.trusteeship("5001")!!
        assertEquals(listOf(2, 2), listOf("poolType", "highWayFee").map { stored.get(it).asInt })
        assertTrue(stored.get("open").asBoolean)
        assertEquals(1, info.trusteeshipConfig?.type) // the list reads it back as on
    }
}
