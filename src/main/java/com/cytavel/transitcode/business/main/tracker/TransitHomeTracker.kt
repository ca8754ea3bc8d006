/*
 * Reports the ad source that opened the screen as a scheme-adsource event through TransitUbt. It
 * first reads the intent extra "adSource"; only when that is missing or lacks the "TransitCode"
 * prefix does it fall back to the intent's data URI, and only for TransitMainActivity. A null
 * activity reports nothing, and each call sends at most one event.
 */
package com.cytavel.transitcode.business.main.tracker

import android.app.Activity
import com.cytavel.transitcode.TransitMainActivity
import com.cytavel.transitcode.ubt.TransitCustomerEventValue
import com.cytavel.transitcode.ubt.TransitUbt

class TransitHomeTracker {

    /**
     * 上报以 TransitCode 开头的 adSource，否则上报主页 scheme 中的 adSource
     */
    fun trackSchemeAdSource(context: Activity?) {
        context?.run {
            var schemeSource = this.intent.getStringExtra("adSource") ?: ""
            if (schemeSource.isNotEmpty() && schemeSource.startsWith("TransitCode")) {
                TransitUbt.onEvent(
                        this,
                        TransitCustomerEventValue.getSchemeAdSource(),
                        "scheme_adsource" to schemeSource)
            } else {
                // Fallback path: an absent extra, or one such as "Banner" without the prefix,
                // lands here. Any activity other than TransitMainActivity sends nothing.
                if (this is TransitMainActivity) {
                    val data = this.intent.data
                    if (data != null) {
                        val url = data.toString()
                        // The URI must contain the home path. Its adSource query parameter is then
                        // reported only if non-empty, so a home link without that parameter sends
                        // nothing.
                        if (url.contains("/transitcode/home")) {
                            schemeSource = data.getQueryParameter("adSource") ?: ""
                            if (schemeSource.isNotEmpty()) {
                                TransitUbt.onEvent(
                                        this,
                                        TransitCustomerEventValue.getSchemeAdSource(),
                                        "scheme_adsource" to schemeSource)
                            }
                        }
                    }
                }
            }
        }
    }
}
