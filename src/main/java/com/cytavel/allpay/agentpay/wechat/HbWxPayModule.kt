package com.cytavel.allpay.agentpay.wechat

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.base.BasePayModule
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

/**
 * Pays in the WeChat app with the prepay order the gateway gave (JSON in
 * [ComponentData.credential]); WeChat's answer goes to the app's WeChat result page, so the
 * payment is checked with the gateway when the app comes back to the foreground.
 */
internal class HbWxPayModule(activity: Activity) : BasePayModule(activity) {

    private var sent = false

    override fun startPay(bundle: Bundle?) {
        val data = bundle?.getSerializable("preOrderInfo") as? ComponentData
        if (componentData == null) componentData = data
        val api = WXAPIFactory.createWXAPI(mActivity, InitDataHolder.appConfig?.wxAppId)
        if (!api.isWXAppInstalled) {
            callbackFailed(PayErrorTypes.APP_NOT_INSTALLED.errorCode, PayErrorTypes.APP_NOT_INSTALLED.errorMsg)
            return
        }
        val request = try {
            val json = JSONObject(data?.credential?.params ?: "")
            PayReq().apply {
                appId = json.optString("appId")
                partnerId = json.optString("partnerId")
                prepayId = json.optString("prepayId")
                packageValue = json.optString("packageValue", "Sign=WXPay")
                nonceStr = json.optString("nonceStr")
                timeStamp = json.optString("timeStamp")
                sign = json.optString("sign")
            }
        } catch (e: Exception) {
            callbackFailed(PayErrorTypes.PARAMS_ERROR.errorCode, PayErrorTypes.PARAMS_ERROR.errorMsg)
            return
        }
        registerLifecycleCallbacks()
        sent = api.sendReq(request)
        if (!sent) callbackFailed(PayErrorTypes.PAY_FAIL.errorCode, PayErrorTypes.PAY_FAIL.errorMsg)
    }

    override fun onForeground() {
        if (sent) getOrderStatus(null, channel, null)
    }
}
