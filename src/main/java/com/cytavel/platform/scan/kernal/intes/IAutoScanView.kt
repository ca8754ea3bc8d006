package com.cytavel.platform.scan.kernal.intes

import android.app.Activity
import android.content.Context

/** A scanning page, as the dispatch of a scanned code drives it. */
interface IAutoScanView {
    fun getContext(): Context
    fun getActivity(): Activity
    fun showLoading()
    fun hideLoading()
    /** The code is none the app can use: say so and scan on. */
    fun onOtherCodeScanned()
    fun restartScan()
}
