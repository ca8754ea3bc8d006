package com.alnovel.business.main.vm

import android.Manifest
import android.content.Intent
import android.hardware.Camera
import android.media.CamcorderProfile
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import com.alnovel.business.driverauth.CaptureActivity
import com.alnovel.business.driverauth.TakeVideoActivity
import com.alnovel.business.utils.DriverAuthSpUtils
import com.cytavel.homepage.HomepageTestSupport
import com.google.gson.JsonObject
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import standin.backend.Backend
import standin.backend.parts.MiddleActions
import java.time.Duration
import com.cytavel.hitch.business.driverauth.CaptureActivity as HitchCaptureActivity
import com.cytavel.hitch.business.driverauth.camera.CameraManager as HitchCameraManager

/** The driver's certification state on the driver-auth page: read from the gateway for a signed-in user. */
@RunWith(RobolectricTestRunner::class)
class DriverAuthViewModelTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun signIn(signedIn: Boolean, auditStatus: Int = 2, infoGuid: String? = null) {
        val user = HomepageTestSupport.backend(signedIn)
        user?.let {
            Backend.store.table(MiddleActions.TABLE_DRIVER_AUDIT)[it.guid] = JsonObject().apply {
                add("hitchAuditInfo", JsonObject().apply {
                    addProperty("auditStatus", auditStatus)
                    infoGuid?.let { guid -> addProperty("infoGuid", guid) }
                })
            }
        }
    }

    private fun awaitStatus(model: DriverAuthViewModel, status: Int) {
        val end = System.currentTimeMillis() + 10_000
        while (model.authStatus.value != status && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theHitchStateComesFromTheGatewayAndIsKept() {
        signIn(true)
        val model = DriverAuthViewModel(app)
        model.refreshAuthStatus("201")
        val end = System.currentTimeMillis() + 10_000
        while (model.authStatus.value != 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(2, model.authStatus.value)
        assertEquals(2, DriverAuthSpUtils.read(app).getInt(DriverAuthSpUtils.AUDIT_STATUS, -1))
    }

    @Test
    fun aSignedOutUserHasNoState() {
        signIn(false)
        val model = DriverAuthViewModel(app)
        model.refreshAuthStatus("201")
        assertEquals(-2, model.authStatus.value)
    }

    @Test
    fun aCertifiedDriverHasTheStoredGuidCleared() {
        signIn(true, auditStatus = 1, infoGuid = "info-1")
        val model = DriverAuthViewModel(app)
        model.refreshAuthStatus("201")
        awaitStatus(model, 1)
        assertEquals(1, model.authStatus.value)
        assertEquals("", DriverAuthSpUtils.read(app).getString(DriverAuthSpUtils.KEY_NEW_DRIVER_GUID, "unset"))
    }

    @Test
    fun aDriverUnderReviewKeepsTheGuid() {
        signIn(true, auditStatus = 0, infoGuid = "info-1")
        val model = DriverAuthViewModel(app)
        model.refreshAuthStatus("201")
        awaitStatus(model, 0)
        assertEquals(0, model.authStatus.value)
        assertEquals("info-1", DriverAuthSpUtils.read(app).getString(DriverAuthSpUtils.KEY_NEW_DRIVER_GUID, "unset"))
    }

    @Test
    fun theCapturePageOfADocumentShowsTheDocumentsTip() {
        val params = """{"certificateType":"1","tip":"拍摄身份证正面","carTip":"拍摄车辆左前方"}"""
        val intent = Intent(app, CaptureActivity::class.java).putExtra("params", params)
        val page = Robolectric.buildActivity(CaptureActivity::class.java, intent).create().get()
        val tip = page.findViewById<TextView>(R.id.tvTip)
        assertEquals("拍摄身份证正面", tip.text.toString())
        assertEquals(View.VISIBLE, tip.visibility)
        assertEquals(View.INVISIBLE, page.findViewById<TextView>(R.id.tvCarTip).visibility)
    }

    @Test
    fun theCapturePageOfTheCarShowsTheCarsTip() {
        val params = """{"certificateType":"3","tip":"拍摄身份证正面","carTip":"拍摄车辆左前方"}"""
        val intent = Intent(app, CaptureActivity::class.java).putExtra("params", params)
        val page = Robolectric.buildActivity(CaptureActivity::class.java, intent).create().get()
        val carTip = page.findViewById<TextView>(R.id.tvCarTip)
        assertEquals("拍摄车辆左前方", carTip.text.toString())
        assertEquals(View.VISIBLE, carTip.visibility)
        assertEquals(View.INVISIBLE, page.findViewById<TextView>(R.id.tvTip).visibility)
    }

    @Test
    fun aVideoLeftForTheBackgroundCanBeFilmedAgainOnReturn() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
            ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_720P, 2, 2, 8_000_000, 30, 1280, 720, 3, 96_000, 44_100, 1))
        val intent = Intent(app, TakeVideoActivity::class.java).putExtra("params", """{"certificateType":"3"}""")
        val controller = Robolectric.buildActivity(TakeVideoActivity::class.java, intent).setup()
        val capture = controller.get().findViewById<View>(R.id.ivCapture)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        capture.performClick()
        // task by task, so that the film's time does not run out while it starts
        repeat(200) { if (!capture.isSelected) shadowOf(Looper.getMainLooper()).runOneTask() }
        assertTrue(capture.isSelected)
        // the user leaves the app while filming and comes back; a tap films again
        controller.pause()
        assertFalse(capture.isSelected)
        controller.resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        capture.performClick()
        repeat(200) { if (!capture.isSelected) shadowOf(Looper.getMainLooper()).runOneTask() }
        assertTrue(capture.isSelected)
        controller.pause().stop().destroy()
        ShadowCamera.clearCameraInfo()
        ShadowCamcorderProfile.reset()
    }

    @Test
    fun theCarpoolCapturePageLetsTheCameraGoWhilePausedAndTakesItBackOnReturn() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val intent = Intent(app, HitchCaptureActivity::class.java).putExtra("params", """{"certificateType":"1"}""")
        val controller = Robolectric.buildActivity(HitchCaptureActivity::class.java, intent).setup()
        val holder = shadowOf(controller.get().findViewById<SurfaceView>(R.id.cameraSurfaceView)).fakeSurfaceHolder
        val camera = HitchCameraManager.getInstance().getConfiguration()
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        assertNotNull(camera.getCameraResolution())
        controller.pause()
        assertNull(camera.getCameraResolution())
        controller.resume()
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        assertNotNull(camera.getCameraResolution())
        controller.pause().stop().destroy()
        ShadowCamera.clearCameraInfo()
    }
}
