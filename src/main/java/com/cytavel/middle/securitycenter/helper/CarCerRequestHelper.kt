package com.cytavel.middle.securitycenter.helper

import android.content.Context
import android.content.Intent
import com.cytavel.middle.securitycenter.activity.CertVideoRecordActivity
import com.cytavel.middle.securitycenter.entity.CarCertEntity

/**
 * Starts the vehicle certification video (the recording page) for a car and tells the caller how it ended: the
 * result code of the check ("" when the user left without one).
 */
object CarCerRequestHelper {

    private var callback: ((String?) -> Unit)? = null

    fun start(context: Context, carCert: CarCertEntity, onResult: (code: String?) -> Unit) {
        callback = onResult
        val intent = Intent(context, CertVideoRecordActivity::class.java).putExtra(CertVideoRecordActivity.EMPTY, carCert)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Tells the caller the outcome (once). */
    fun notifyResult(code: String?) {
        val current = callback ?: return
        callback = null
        current(code)
    }

    fun release() {
        callback = null
    }
}
