package com.cytavel.allpay.agentpay.ali

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.cytavel.allpay.agentpay.base.BasePayModule
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.ComponentData

/**
 * Pays in the Alipay app with the order string the gateway gave ([ComponentData.credential]).
 * Alipay's "paid" (9000) is checked with the gateway before it counts; "cancelled" (6001) and
 * every other answer fail the payment.
 */
internal class HbAliPayModule(activity: Activity) : BasePayModule(activity) {

    override fun startPay(bundle: Bundle?) {
        val data = bundle?.getSerializable("preOrderInfo") as? ComponentData
        val orderString = data?.credential?.params
        if (orderString.isNullOrEmpty()) {
            callbackFailed(PayErrorTypes.PARAMS_ERROR.errorCode, PayErrorTypes.PARAMS_ERROR.errorMsg)
            return
        }
        if (componentData == null) componentData = data
        registerLifecycleCallbacks()
        Thread {
            val result = PayTask(mActivity).payV2(orderString, true)
            Handler(Looper.getMainLooper()).post { onResult(result) }
        }.start()
    }

    private fun onResult(result: Map<String, String>?) {
        val status = result?.get("resultStatus")
        channelResultListener?.onChannelResult(channel, status)
        when (status) {
            "9000", "8000" -> getOrderStatus(null, channel, null)
            "6001" -> callbackFailed(PayErrorTypes.USER_CANCEL.errorCode, PayErrorTypes.USER_CANCEL.errorMsg)
            else -> callbackFailed(PayErrorTypes.PAY_FAIL.errorCode, result?.get("memo")?.takeIf { it.isNotEmpty() }
                ?: PayErrorTypes.PAY_FAIL.errorMsg)
        }
    }
}
