package com.cytavel.platform.scan.internal.autoscan

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.kernal.intes.IAutoScanView
import com.cytavel.scancode.ScanCodeView
import com.cytavel.ui.widget.HMUIToast
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.scan_activity_platform.*

/**
 * The platform's scanning page (route /platform/scan): a code read goes to [OpenLockPresenterImpl]; the page also
 * switches the torch and opens the manual code entry.
 */
open class PlatformScanActivity : BaseActivity(), IAutoScanView, ScanCodeView.OnScanCodeListener {

    private val presenter by lazy { OpenLockPresenterImpl(this, this, this) }

    override fun getContentView(): Int = R.layout.scan_activity_platform

    override fun init() {
        super.init()
        setPresenter(presenter)
        scanView.setOnScanCodeListener(this)
        scanView.setOnToggleLightListener { on ->
            scanLightTv.setText(if (on) R.string.scan_light_off else R.string.scan_light_on)
        }
        scanLightTv.setOnClickListener { scanView.toggleLight() }
        scanManualTv.setOnClickListener { PlatformManualActivity.start(this, REQUEST_MANUAL, true) }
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
        if (errorCode == 0 && !result.isNullOrEmpty()) {
            scanView.onScanPause()
            presenter.onScanResult(result)
        } else {
            showError(getString(R.string.scan_read_error))
        }
    }

    override fun onScanCodes(errorCode: Int, result: MutableList<String>) {
        result.firstOrNull()?.let { onScanCode(errorCode, it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The manual entry handed a code back: the page it opens has replaced this one.
        if (requestCode == REQUEST_MANUAL && resultCode == RESULT_MANUAL_DONE) finish()
    }

    override fun getContext(): Context = this

    override fun getActivity(): Activity = this

    override fun onOtherCodeScanned() {
        HMUIToast.toast(this, getString(R.string.scan_other_code))
        restartScan()
    }

    override fun restartScan() {
        scanView.onScanResume()
    }

    companion object {
        const val REQUEST_MANUAL = 4101
        const val RESULT_MANUAL_DONE = 4112
    }
}
