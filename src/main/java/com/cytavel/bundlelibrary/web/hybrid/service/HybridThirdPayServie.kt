package com.cytavel.bundlelibrary.web.hybrid.service

import android.app.Activity
import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import org.json.JSONObject

/**
 * Paying a third party's order from its page (bridge "ThirdPay"): one order of the third party's
 * business through the app's cashier; the page hears the outcome (200 paid, else the cashier's code).
 */
@HybridService(name = "ThirdPay")
class HybridThirdPayServie : BaseHybridService() {

    /** {"businessType","scene","orderId","amount"} */
    @HybridMethod
    fun pay(proto: JsCallProto) {
        val activity = activity ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        val model = HybridModels.parse(proto.model)
        val amount = model.optString("amount")
        val orderId = model.optString("orderId")
        if (amount.isEmpty() || orderId.isEmpty()) return JsCallbackHandler().callbackFail(proto.callbackId)
        val order = OrderInfoBean().apply {
            this.orderId = orderId
            this.amount = amount
            businessType = model.optString("businessType")
        }
        val core = AllPayCoreModel(model.optString("businessType"), model.optString("scene"), amount, listOf(order))
        HelloAllPay.pay(activity, core, object : AggregateResultListener {
            override fun onPayResult(status: Int, activity: Activity?) {
                JsCallbackHandler().callbackOk(JSONObject().put("status", status).put("orderId", orderId).toString(), proto.callbackId)
            }
        })
    }
}
