package com.cytavel.allpay.paycomponent.model.entity

/** An order of a finished payment, as the success page reports it. */
class PayResultOrderInfo {
    var businessType: String? = null
    var orderId: String? = null
    var amount: String? = null
}
