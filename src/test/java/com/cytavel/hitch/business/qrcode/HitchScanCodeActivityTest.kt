package com.cytavel.hitch.business.qrcode

import android.app.Activity
import android.content.Intent
import com.cytavel.scancode.ScanCodeView
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The carpool scan page hands the code read back to its caller with the caller's id. Nothing in the
 * program starts this page, so the test starts it as a caller would, and the device's code reader is the view's
 * reader callback.
 */
@RunWith(RobolectricTestRunner::class)
class HitchScanCodeActivityTest {

    private fun scan(errorCode: Int, codes: List<String>): HitchScanCodeActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), HitchScanCodeActivity::class.java).putExtra("key_callback_id", "cb-1")
        val activity = Robolectric.buildActivity(HitchScanCodeActivity::class.java, intent).setup().get()
        activity.findViewById<ScanCodeView>(R.id.scanView).onCodeRead(errorCode, codes)
        return activity
    }

    @Test
    fun codeReadGoesBackToTheCaller() {
        val activity = scan(0, listOf("HITCH-ORDER-7"))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("cb-1", shadowOf(activity).resultIntent.getStringExtra("key_callback_id"))
        assertEquals("HITCH-ORDER-7", shadowOf(activity).resultIntent.getStringExtra("key_scan_code_result"))
    }

    @Test
    fun readErrorClosesWithoutAResult() {
        val activity = scan(3, emptyList())
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
