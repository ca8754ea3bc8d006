package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/** One order a payment is for: its business, id or guid, amount (yuan) and type ("1" a normal order). */
class OrderInfoBean : Serializable {
    var guid: String = ""
    var orderId: String = ""
    var amount: String = ""
    var businessType: String = ""
    var type: String = "1"
}
