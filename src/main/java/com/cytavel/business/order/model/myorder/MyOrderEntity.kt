package com.cytavel.business.order.model.myorder

import java.io.Serializable

/**
 * One order of a business in the order list. [ongoing] orders can be asked for their newest
 * state; [detailUrl] is the order's page.
 */
class MyOrderEntity : Serializable {
    var orderId: String? = null
    var bizType: Int = 0
    var bizName: String? = null
    var iconUrl: String? = null
    var statusText: String? = null
    var statusColor: String? = null
    var ongoing: Boolean = false
    var createTime: String? = null
    var startAddress: String? = null
    var endAddress: String? = null
    /** The amount in yuan, as text. */
    var price: String? = null
    var detailUrl: String? = null
}
