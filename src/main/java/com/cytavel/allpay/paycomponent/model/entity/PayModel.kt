package com.cytavel.allpay.paycomponent.model.entity

/** What the channel picker view loads the channels for. */
class PayModel {
    var useClientBizType: String? = null
    var businessType: String? = null
    var scene: String? = null
    var amount: String? = null
    var selectBundleSale: String? = null
    var orders: List<OrderInfoBean?>? = null
    var extras: Map<String, Any>? = null
}
