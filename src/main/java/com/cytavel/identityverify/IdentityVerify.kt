package com.cytavel.identityverify

import android.content.Context
import android.content.Intent
import com.cytavel.identityverify.activity.IdentityVerifyActivity
import com.cytavel.identityverify.model.IdentityAuthResult

/**
 * Identity verification: the verification H5 page ([start]'s url) in [IdentityVerifyActivity];
 * the page reaches the app through the "identityVerify" bridge (device data, encryption, face
 * check) and ends with its result, which [start]'s callback hears (null when the user left).
 */
object IdentityVerify {

    @Volatile
    private var authToken: String? = null
    @Volatile
    private var phone: String? = null
    private var callback: ((IdentityAuthResult?) -> Unit)? = null

    /** The token the verification was started with (the page sends it back to the server). */
    @JvmStatic
    fun getAuthToken(): String? = authToken

    /** The phone number being verified. */
    @JvmStatic
    fun getPhone(): String? = phone

    @JvmStatic
    fun start(context: Context, url: String, authToken: String?, phone: String?, callback: ((IdentityAuthResult?) -> Unit)?) {
        this.authToken = authToken
        this.phone = phone
        this.callback = callback
        val intent = Intent(context, IdentityVerifyActivity::class.java).putExtra(IdentityVerifyActivity.EXTRA_URL, url)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The verification ended ([result] null: left without a result). */
    @JvmStatic
    fun finish(result: IdentityAuthResult?) {
        val listener = callback
        callback = null
        authToken = null
        listener?.invoke(result)
    }
}
