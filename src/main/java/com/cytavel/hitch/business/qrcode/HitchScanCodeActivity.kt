/*
 * Scans a code and returns the decoded text to the screen that launched it. The `onCreate` method
 * starts the tracker, reads the caller's callback id, and wires the scan view's result and light
 * listeners plus the light and close buttons. Pause, resume and destroy are forwarded to the scan
 * view. A successful scan sets `RESULT_OK` with the callback id and text; a failure shows an
 * error. The activity finishes either way.
 */
package com.cytavel.hitch.business.qrcode

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.scancode.ScanCodeView
import com.cytavel.scancode.ScanTracker
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_activity_scan_code.*

/**
 * 顺风车扫码界面
 *
 */
class HitchScanCodeActivity: HitchBaseActivity(), ScanCodeView.OnScanCodeListener {

    private val scanTracker: ScanTracker = ScanTracker()
    // Read from the launching intent and echoed back unchanged so the caller can match the result;
    // it is null if the extra is absent.
    private var callbackId: String? = null
    override fun getContentView(): Int = R.layout.hitch_activity_scan_code
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scanTracker.start()
        callbackId = intent.getStringExtra("key_callback_id")
        scanView.setTracker(scanTracker)
        //监听扫码结果
        scanView.setOnScanCodeListener(this)
        //监听是否开启照明灯
        scanView.setOnToggleLightListener { isOpen ->
            if (isOpen) {
                // Icon and label show the action that is available next: while the light is on,
                // the label offers to close it.
                ivLightIcon.setImageResource(R.drawable.hitch_scan_light_open)
                tvLightMsg.text = getString(R.string.hitch_close_light)
            } else {
                ivLightIcon.setImageResource(R.drawable.hitch_scan_light_close)
                tvLightMsg.text = getString(R.string.hitch_open_light)
            }
        }
        //点击切换开灯状态
        lnlyLight.setOnClickListener {
            scanView.toggleLight()
        }
        // 扫描关闭按钮
        ivCloseScan.setOnClickListener {
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The tracker is stopped after the superclass teardown, and then the scan view releases
        // its own resources.
        scanTracker.stop()
        scanView.onScanDestroy()
    }

    override fun onPause() {
        super.onPause()
        scanView.onScanPause()
    }

    override fun onResume() {
        super.onResume()
        scanView.onScanResume()
    }

    override fun onScanCode(errorCode: Int, result: String?) {
        // Only error code 0 counts as success; a null result is sent back as an empty string.
        if(errorCode == 0) {
            Intent().apply {
                putExtra("key_callback_id", callbackId)
                putExtra("key_scan_code_result", result?: "")
                setResult(Activity.RESULT_OK, this)
            }
        } else {
            showError(getString(R.string.hitch_scan_error))
        }
        // Runs in both branches. On error no result is set, so the caller receives the default
        // `RESULT_CANCELED`, and the error message is shown just as the activity closes.
        finish()
    }

    override fun onScanCodes(errorCode: Int, result: MutableList<String>) {

    }
}
