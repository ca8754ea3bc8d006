package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.networking.http.core.ActionValue

/** Whether an order is paid. */
@ActionValue("alphapay.order.status")
class OrderStatusRequest(
    val channel: String?,
    val businessType: String?,
    val orderId: String?,
    val guid: String?
) : BaseAllPayApiModel()

class OrderStatusResult {
    /** "PAID", "UNPAID" or "FAIL" */
    var payStatus: String? = null
    var msg: String? = null
}
