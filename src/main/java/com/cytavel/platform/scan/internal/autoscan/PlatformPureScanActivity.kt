package com.cytavel.platform.scan.internal.autoscan

import android.app.Activity
import android.content.Intent
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.scancode.ScanCodeView
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.scan_activity_platform.*

/** Scanning only: the first code read goes back to the caller as "key_code_result" (a web page's scan request). */
class PlatformPureScanActivity : BaseActivity(), ScanCodeView.OnScanCodeListener {

    override fun getContentView(): Int = R.layout.scan_activity_platform

    override fun init() {
        super.init()
        scanView.setOnScanCodeListener(this)
        scanView.setOnToggleLightListener { on ->
            scanLightTv.setText(if (on) R.string.scan_light_off else R.string.scan_light_on)
        }
        scanLightTv.setOnClickListener { scanView.toggleLight() }
        scanManualTv.visibility = android.view.View.GONE
        scanCloseIv.setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        scanView.onScanResume()
    }

    override fun onPause() {
        super.onPause()
        scanView.onScanPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        scanView.onScanDestroy()
    }

    override fun onScanCode(errorCode: Int, result: String?) {
        if (errorCode != 0 || result.isNullOrEmpty()) {
            showError(getString(R.string.scan_read_error))
            return
        }
        setResult(Activity.RESULT_OK, Intent().putExtra("key_code_result", result))
        finish()
    }

    override fun onScanCodes(errorCode: Int, result: MutableList<String>) {
        result.firstOrNull()?.let { onScanCode(errorCode, it) }
    }
}
