package com.cytavel.middle.securitycenter

import android.Manifest
import android.app.Activity
import android.hardware.Camera
import android.media.CamcorderProfile
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.middle.securitycenter.activity.AddEmergencyContactActivity
import com.cytavel.middle.securitycenter.activity.EmergencyContactActivity
import com.cytavel.middle.securitycenter.activity.SCOneKeyCallPoliceActivity
import com.cytavel.middle.securitycenter.activity.SCTripRecordDetailsActivity
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.horizontal.TakeVideoActivity
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.SaveAutoShareRequest
import com.cytavel.middle.securitycenter.util.AesUtils
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.publicbundle.utils.JsonUtils
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import standin.backend.Backend
import java.time.Duration

/** Emergency contacts and the hub's settings, through the safety centre's view models and gateway calls; the police call page. */
@RunWith(RobolectricTestRunner::class)
class SafetyCenterTest {

    private var token: String? = null

    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
        token = Backend.store.userByMobile("13800000011").token
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getAppKey(): String = ""
                override fun getToken(): String? = token
                override fun getUserId(): String? = null
            }
        })
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    private fun <T> onMain(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.Unconfined) { block() }
        idleUntil { job.isCompleted }
        return job.getCompleted()
    }

    @Test
    fun savedContactIsLoadedBackAndMarksTheHubSetting() {
        val vm = EmergencyContactVm()
        var saved: Boolean? = null
        vm.addContactResult().observeForever { saved = it }
        val list = listOf(EmergencyContact("Li Lei", "13900000022"))
        vm.addEmergencyContact(AesUtils.encrypt(JsonUtils.toJson(list)))
        idleUntil { saved != null }
        assertEquals(true, saved)
        // the gateway keeps the list encrypted, not in clear text
        val stored = Backend.received("cytavel.safecenter.saveEmergencyContacts").single().string("contacts")!!
        assertTrue(!stored.contains("13900000022"))

        val reader = EmergencyContactVm()
        var loaded: List<EmergencyContact>? = null
        reader.getEmergencyContacts().observeForever { loaded = it }
        reader.loadEmergencyContacts()
        idleUntil { loaded != null }
        assertEquals(list, loaded)

        val hub = onMain { SCRepo.getMainData(1, 44) }
        val contactsSetting = hub.data!!.ecsortSet!!.setList!!.first { it.type == 1 }
        assertEquals(1, contactsSetting.status)
    }

    @Test
    fun aContactWhoseSaveFailedIsSavedOnTheNextTry() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val existing = EmergencyContact("Li Lei", "13900000022")
        AddEmergencyContactActivity.startActivityForResult(host, 1, arrayListOf(existing))
        val add = Robolectric.buildActivity(AddEmergencyContactActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val results = mutableListOf<Boolean>()
        ViewModelProviders.of(add).get(EmergencyContactVm::class.java).addContactResult().observeForever { results.add(it) }
        add.findViewById<EditText>(R.id.etName).setText("Han Meimei")
        add.findViewById<EditText>(R.id.etPhone).setText("13900000033")
        // the first save fails (no session), the page stays open and the user confirms again
        token = null
        add.findViewById<View>(R.id.tvConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        idleUntil { results.isNotEmpty() }
        token = Backend.store.userByMobile("13800000011").token
        add.findViewById<View>(R.id.tvConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        idleUntil { results.size == 2 }
        assertEquals(listOf(false, true), results)
        assertTrue(add.isFinishing)
        val saved = Backend.received("cytavel.safecenter.saveEmergencyContacts").single().string("contacts")!!
        assertEquals(listOf(existing, EmergencyContact("Han Meimei", "13900000033")),
            JsonUtils.fromJsonList(AesUtils.decrypt(saved), EmergencyContact::class.java))
    }

    @Test
    fun contactsNeedASession() {
        token = null
        val vm = EmergencyContactVm()
        var saved: Boolean? = null
        vm.addContactResult().observeForever { saved = it }
        vm.addEmergencyContact(AesUtils.encrypt("[]"))
        idleUntil { saved != null }
        assertEquals(false, saved)
        assertTrue(Backend.received("cytavel.safecenter.saveEmergencyContacts").isEmpty())
    }

    @Test
    fun autoShareWindowIsKeptPerJourneyType() {
        onMain { SCRepo.saveAutoShare(SaveAutoShareRequest(4, 1, 1, "22:00", "05:00")) }
        val hitch = onMain { SCRepo.getAutoShare(4) }.data!!
        assertEquals(1, hitch.innerStatus)
        assertEquals("22:00", hitch.innerStartTime)
        assertEquals(0, hitch.crossStatus)
        val other = onMain { SCRepo.getAutoShare(2) }.data!!
        assertEquals(0, other.innerStatus)
        assertNull(Backend.store.findUser("13900000099"))
    }

    @Test
    fun aTripRecordingWhoseCloseFailedGoesOnUnderItsSwitch() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO")
        Backend.store.userByMobile("13800000011").extra.addProperty("sc.recordOpen", "1")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SecurityCenterStarter.startAudioRecord(host, 1, "o-30", null, 50)
        val controller = Robolectric.buildActivity(SCTripRecordDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val page = controller.get()
        val switch = page.findViewById<SwitchButton>(R.id.record_detail_switch)
        idleUntil { switch.isChecked }
        SCAudioManager.startAudioRecord(page, AudioIntent("o-30", null, 50, 1, "1005"))
        assertTrue(SCAudioManager.isRecording())
        // the session runs out; the user turns the switch off and confirms, and the server refuses to close
        token = null
        switch.isChecked = false
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sc_dialog_left).performClick()
        idleUntil { Backend.received("cytavel.safecenter.submitRecord").isNotEmpty() && switch.isChecked }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(switch.isChecked)
        assertTrue(SCAudioManager.isRecording())
        SCAudioManager.stopRecord(page)
        controller.pause().stop().destroy()
    }

    @Test
    fun aVideoLeftForTheBackgroundCanBeFilmedAgainOnReturn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
            ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_720P, 2, 2, 8_000_000, 30, 1280, 720, 3, 96_000, 44_100, 1))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TakeVideoActivity.start(host, 1002, "{}")
        val controller = Robolectric.buildActivity(TakeVideoActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val page = controller.get()
        val capture = page.findViewById<View>(R.id.ivCapture)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        capture.performClick()
        // task by task, so that the film's time does not run out while it starts
        repeat(200) { if (!capture.isSelected) shadowOf(Looper.getMainLooper()).runOneTask() }
        assertTrue(capture.isSelected)
        // the user leaves the app while filming and comes back; a tap films again, and that video is handed in
        controller.pause()
        assertFalse(capture.isSelected)
        controller.resume()
        // a new film may start 3.2 s after the last, counted in wall time
        Thread.sleep(3_300)
        ShadowSystemClock.advanceBy(Duration.ofMillis(600))
        capture.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        controller.pause().stop().destroy()
        ShadowCamera.clearCameraInfo()
        ShadowCamcorderProfile.reset()
    }

    @Test
    fun thePoliceCallAndContactPagesAreNamed() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SecurityCenterStarter.startCallPolice(host, 1, 44)
        val page = Robolectric.buildActivity(SCOneKeyCallPoliceActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("一键报警", page.findViewById<TopBar>(R.id.top_bar).title.toString())
        EmergencyContactActivity.start(host)
        val contacts = Robolectric.buildActivity(EmergencyContactActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("紧急联系人", contacts.findViewById<TopBar>(R.id.top_bar).title.toString())
        contacts.findViewById<View>(R.id.tvAddContact).performClick()
        val add = Robolectric.buildActivity(AddEmergencyContactActivity::class.java, shadowOf(contacts).nextStartedActivity).setup().get()
        assertEquals("添加紧急联系人", add.findViewById<TopBar>(R.id.top_bar).title.toString())
    }

    @Test
    fun theArriveReminderOfAPageSentToTheBackgroundIsLetGo() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        var dismissed = false
        SecurityCenterStarter.startArriveReminder(page.get().supportFragmentManager, "1", 1, "o1", "d1", 20) { dismissed = true }
        // the user leaves the app while the scene is asked for
        page.pause().saveInstanceState(Bundle()).stop()
        idleUntil { dismissed }
        assertTrue(dismissed)
    }
}
