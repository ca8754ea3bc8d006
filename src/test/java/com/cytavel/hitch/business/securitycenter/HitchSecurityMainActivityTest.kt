package com.cytavel.hitch.business.securitycenter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.securitycenter.audiorecord.AutoAudioRecordManager
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.hitch.business.securitycenter.guarantee.HitchSafeGuaranteeDialog
import com.cytavel.hitch.business.securitycenter.guarantee.view.HitchSafeGuaranteeView
import com.cytavel.hitch.business.securitycenter.model.entity.AutoAudioRecordEntity
import com.cytavel.homepage.HomepageTestSupport
import com.google.gson.JsonObject
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import java.time.Duration

/**
 * The safety centre: opened from the passenger's entry with no trip under way it is the safety centre home,
 * showing the server's settings (the police call has its own button) and the reminder to add a contact; with a trip
 * under way it is that trip's safety page. Recording a trip, started from its introduction page or switched on among its
 * guarantees, records it; switched off there, the recording ends.
 */
@RunWith(RobolectricTestRunner::class)
class HitchSecurityMainActivityTest {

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
    fun theHomeShowsTheSettingsAndTheContactReminder() {
        HomepageTestSupport.backend(signedIn = true)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HitchSecurityCenterManager.openSecurityCenter(host)
        assertTrue(idleUntil { shadowOf(host).peekNextStartedActivity() != null })
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(HitchSecurityMainActivity::class.java.name, intent.component?.className)

        val page = Robolectric.buildActivity(HitchSecurityMainActivity::class.java, intent).setup().get()
        val settings = page.findViewById<RecyclerView>(R.id.rvSettings)
        assertTrue(idleUntil { HomepageTestSupport.texts(settings).contains("未添加") })
        assertEquals(listOf("紧急联系人", "未添加", "行程分享", "自动分享行程给紧急联系人"), HomepageTestSupport.texts(settings))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.llTip1).visibility)
        assertEquals("添加紧急联系人，行程更安心", HomepageTestSupport.texts(page.findViewById(R.id.tvTip1)).single())
    }

    @Test
    fun aTripUnderWayOpensItsSafetyPage() {
        val user = HomepageTestSupport.backend(signedIn = true)!!
        Backend.store.table("hitchTrip.pax")["pax-s"] = JsonObject().apply {
            addProperty("orderGuid", "pax-s"); addProperty("status", 30); addProperty("userGuid", user.guid)
            add("startPosition", JsonObject().apply { addProperty("shortAddr", "人民广场") })
            add("endPosition", JsonObject().apply { addProperty("shortAddr", "外滩") })
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HitchSecurityCenterManager.openSecurityCenter(host)
        assertTrue(idleUntil { shadowOf(host).peekNextStartedActivity() != null })
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(HitchSecurityOrderActivity::class.java.name, intent.component?.className)

        val page = Robolectric.buildActivity(HitchSecurityOrderActivity::class.java, intent).setup().get()
        val orders = page.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(idleUntil { HomepageTestSupport.texts(orders).contains("人民广场 → 外滩") })
    }

    /** The switch of the trip's recording among the guarantees [rows], once shown. */
    private fun recordSwitchIn(rows: RecyclerView?): SwitchButton? = rows?.let {
        (0 until it.childCount).map { i -> it.getChildAt(i) }.firstOrNull { row -> HomepageTestSupport.texts(row).contains("行程录音") }
    }?.findViewById(R.id.bn_switch)

    /** The user may record: the microphone and storage are granted. */
    private fun grantRecording() {
        shadowOf(HomepageTestSupport.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @Test
    fun startingTheRecordingOfATripFromItsIntroductionRecordsItAndOpensTheRecordPage() {
        HomepageTestSupport.backend(signedIn = true)
        grantRecording()
        val order = PassengerOrderDetail().apply { orderGuid = "pax-r"; status = 50 }
        val intent = Intent(HomepageTestSupport.app, HitchAudioRecordIntroduceActivity::class.java)
            .putExtra("user_type", 1).putExtra("key_passenger_order_detail", order)
        val page = Robolectric.buildActivity(HitchAudioRecordIntroduceActivity::class.java, intent).setup().get()
        try {
            page.findViewById<View>(R.id.ivStart).performClick()
            assertTrue(idleUntil { HitchAudioRecordManager.currentOrderGuid() == "pax-r" })
            assertTrue(idleUntil { shadowOf(page).peekNextStartedActivity() != null })
            assertEquals(HitchAudioRecordActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        } finally {
            HitchAudioRecordManager.stopRecord(page)
        }
    }

    @Test
    fun switchingTheRecordingInATripsGuaranteesOnAndOffRecordsTheTripAndEndsIt() {
        val user = HomepageTestSupport.backend(signedIn = true)!!
        grantRecording()
        Backend.store.table("hitchTrip.pax")["pax-g"] = JsonObject().apply {
            addProperty("orderGuid", "pax-g"); addProperty("status", 50); addProperty("userGuid", user.guid)
        }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = HitchSafeGuaranteeDialog()
        dialog.showSafeGuarantee(host, host.supportFragmentManager, "pax-g", 50)
        try {
            val recordSwitch = { recordSwitchIn(dialog.view?.findViewById(R.id.recyclerViewTop)) }
            assertTrue(idleUntil { recordSwitch()?.isShown == true })
            recordSwitch()!!.performClick()
            assertTrue(idleUntil { Backend.received("hitch.security.saveAutoAudioRecord").isNotEmpty() })
            assertTrue(idleUntil { HitchAudioRecordManager.currentOrderGuid() == "pax-g" })
            // switched off again, the recording ends (and is uploaded)
            recordSwitch()!!.performClick()
            assertTrue(idleUntil { Backend.received("hitch.security.saveAutoAudioRecord").size == 2 })
            assertTrue(idleUntil { HitchAudioRecordManager.currentOrderGuid() == null })
        } finally {
            HitchAudioRecordManager.stopRecord(host)
        }
    }

    @Test
    fun switchingTheRecordingInTheOrdersGuaranteesOnAndOffRecordsTheTripAndEndsIt() {
        val user = HomepageTestSupport.backend(signedIn = true)!!
        grantRecording()
        Backend.store.table("hitchTrip.pax")["pax-v"] = JsonObject().apply {
            addProperty("orderGuid", "pax-v"); addProperty("status", 50); addProperty("userGuid", user.guid)
        }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val guarantees = HitchSafeGuaranteeView(host)
        host.setContentView(guarantees)
        guarantees.initView(host.supportFragmentManager, "pax-v", 50)
        try {
            val recordSwitch = { recordSwitchIn(guarantees.findViewById(R.id.recyclerViewTopView)) }
            assertTrue(idleUntil { recordSwitch()?.isShown == true })
            recordSwitch()!!.performClick()
            assertTrue(idleUntil { Backend.received("hitch.security.saveAutoAudioRecord").isNotEmpty() })
            assertTrue(idleUntil { HitchAudioRecordManager.currentOrderGuid() == "pax-v" })
            // switched off again, the recording ends (and is uploaded)
            recordSwitch()!!.performClick()
            assertTrue(idleUntil { Backend.received("hitch.security.saveAutoAudioRecord").size == 2 })
            assertTrue(idleUntil { HitchAudioRecordManager.currentOrderGuid() == null })
        } finally {
            HitchAudioRecordManager.stopRecord(host)
        }
    }

    /** Automatic recording on for trips across cities only: a trip in the city under way is not recorded, one across cities is. */
    @Test
    fun automaticRecordingAcrossCitiesOnlyLeavesATripInTheCityUnrecorded() {
        HomepageTestSupport.backend(signedIn = true)
        grantRecording()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun trip(guid: String, endCity: String) = PassengerProcessingInfo().apply {
            orderGuid = guid; status = 50
            startPosition = HitchRouteAddr(shortAddr = "人民广场", cityCode = "021")
            endPosition = HitchRouteAddr(shortAddr = "西湖", cityCode = endCity)
        }
        AutoAudioRecordManager.updateSetting(AutoAudioRecordEntity().apply { crossStatus = 1 })
        try {
            HitchAudioRecordManager.checkPassengerOrders(host, listOf(trip("pax-in", "021")))
            idleUntil { HitchAudioRecordManager.currentOrderGuid() != null }
            assertNull(HitchAudioRecordManager.currentOrderGuid())
            HitchAudioRecordManager.checkPassengerOrders(host, listOf(trip("pax-x", "0571")))
            assertTrue(idleUntil { HitchAudioRecordManager.currentOrderGuid() == "pax-x" })
        } finally {
            AutoAudioRecordManager.updateSetting(null)
            HitchAudioRecordManager.stopRecord(host)
        }
    }
}
