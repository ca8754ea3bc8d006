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
 * Paying for the page (bridge "Pay"): the app's cashier for the orders the page names; the page
 * hears the outcome (200 paid, else the cashier's code).
 */
@HybridService(name = "Pay")
class HybridPayService : BaseHybridService() {

    /** {"businessType","scene","amount","orders":[{"guid","orderId","amount","businessType"}]} */
    @HybridMethod
    fun pay(proto: JsCallProto) {
        val activity = activity ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        val model = HybridModels.parse(proto.model)
        val amount = model.optString("amount")
        if (amount.isEmpty()) return JsCallbackHandler().callbackFail(proto.callbackId)
        val orders = ArrayList<OrderInfoBean>()
        model.optJSONArray("orders")?.let { list ->
            for (i in 0 until list.length()) {
                val o = list.optJSONObject(i) ?: continue
                orders.add(OrderInfoBean().apply {
                    guid = o.optString("guid")
                    orderId = o.optString("orderId")
                    this.amount = o.optString("amount", amount)
                    businessType = o.optString("businessType", model.optString("businessType"))
                })
            }
        }
        val core = AllPayCoreModel(model.optString("businessType"), model.optString("scene"), amount, orders)
        HelloAllPay.pay(activity, core, object : AggregateResultListener {
            override fun onPayResult(status: Int, activity: Activity?) {
                JsCallbackHandler().callbackOk(JSONObject().put("status", status).toString(), proto.callbackId)
            }
        })
    }
}
