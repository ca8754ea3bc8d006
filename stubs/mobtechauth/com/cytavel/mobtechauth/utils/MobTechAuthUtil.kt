// Stand-in for the carrier one-tap login SDK (MobTech "SecVerify") wrapper. This machine has no
// SIM and no carrier gateway, so the stand-in reports no operator and every pre-check or one-tap
// verification fails; the app then falls back to login by SMS code.
package com.cytavel.mobtechauth.utils

import android.app.Activity
import android.content.Context

object MobTechAuthUtil {

    /** What a finished one-tap verification hands back for the server to exchange. */
    class VerifyResult(val token: String, val opToken: String, val operator: String)

    interface PreVerifyCallback {
        fun onComplete(maskedPhone: String)
        fun onFailure(code: Int, message: String)
    }

    interface VerifyCallback {
        fun onComplete(result: VerifyResult)
        fun onFailure(code: Int, message: String)
    }

    const val CODE_NO_OPERATOR = -1001

    /**
     * "CMCC", "CUCC" or "CTCC" for the SIM's carrier; null when one-tap login cannot be offered.
     */
    @JvmStatic
    fun getQuickLoginPlatformOperatorType(context: Context?): String? = null

    @JvmStatic
    fun preVerify(context: Context?, callback: PreVerifyCallback) {
        callback.onFailure(CODE_NO_OPERATOR, "no carrier network")
    }

    @JvmStatic
    fun verify(activity: Activity, callback: VerifyCallback) {
        callback.onFailure(CODE_NO_OPERATOR, "no carrier network")
    }
}
