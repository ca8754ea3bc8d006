package com.cytavel.alipayauth.provider

import android.app.Activity
import android.content.Context
import com.alipay.sdk.app.OpenAuthTask
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.alipayauth.model.entity.OnAliPayAuthListener

/**
 * Asks the Alipay app to authorize the user's account and reports the auth code. Needs an
 * Activity context, as the Alipay SDK opens its page from one.
 */
class AliAuthManager(private val context: Context) {

    private var listener: OnAliPayAuthListener? = null

    fun setIAuthGrantListener(listener: OnAliPayAuthListener) {
        this.listener = listener
    }

    fun startAuth(authInfo: AliPayAuthInfo) {
        val params = LinkedHashMap<String, String>()
        params["url"] = authInfo.orderInfo ?: ""
        OpenAuthTask(context as Activity).execute(
            AUTH_SCHEME, OpenAuthTask.BizType.AccountAuth, params,
            OpenAuthTask.OnResultListener { resultCode, resultStatus, resultData ->
                val model = AliAuthResultModel(resultCode, resultStatus, resultData?.getString("auth_code"))
                // 9000 is Alipay's "done"; a missing auth code is no authorization either
                if (resultCode == 9000 && !model.authCode.isNullOrEmpty()) {
                    listener?.success(model)
                } else {
                    listener?.fail(model)
                }
            }, true
        )
    }

    companion object {
        const val AUTH_SCHEME = "cytavelalipayauth"
    }
}
