package com.cytavel.userbundle.business.login.quicklogin

import android.content.Context
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SPHandle

/**
 * Carrier one-tap login: whether it can be offered, and the masked number the carrier reports
 * (kept so the next login screen shows it at once).
 */
object UserQuickLoginManager {

    const val SP_NAME = "sp_user_login_quick_login"
    const val KEY_PHONE = "user_login_quick_login_phone"

    @JvmStatic
    fun isQuickLoginAvailable(context: Context?): Boolean =
        MobTechAuthUtil.getQuickLoginPlatformOperatorType(context) != null

    /**
     * Asks the carrier for the masked number and stores it; [onPhone] runs once it is stored.
     */
    @JvmStatic
    fun prefetchPhoneNumber(context: Context?, onPhone: () -> Unit) {
        val appContext = context?.applicationContext ?: return
        MobTechAuthUtil.preVerify(appContext, object : MobTechAuthUtil.PreVerifyCallback {
            override fun onComplete(maskedPhone: String) {
                SPHandle.getInstance(appContext, SP_NAME).putString(KEY_PHONE, maskedPhone)
                onPhone()
            }

            override fun onFailure(code: Int, message: String) {
            }
        })
    }
}
