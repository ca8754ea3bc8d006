package com.cytavel.platform.scan.internal.autoscan

import android.app.Activity
import android.content.Intent
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.scan_activity_platform.*

/** Scanning only: the first code read goes back to the caller as "key_code_result" (a web page's scan request). */
class PlatformPureScanActivity : PlatformScanActivity() {

    override fun init() {
        super.init()
        scanManualTv.visibility = android.view.View.GONE
    }

    override fun onScanCode(errorCode: Int, result: String?) {
        if (errorCode != 0 || result.isNullOrEmpty()) {
            showError(getString(R.string.scan_read_error))
            return
        }
        setResult(Activity.RESULT_OK, Intent().putExtra("key_code_result", result))
        finish()
    }
}
