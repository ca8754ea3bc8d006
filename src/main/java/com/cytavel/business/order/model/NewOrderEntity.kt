package com.cytavel.business.order.model

import java.io.Serializable

/** One order of the new-style order list (bikes, mopeds, cars of all businesses). */
class NewOrderEntity : Serializable {
    var orderId: String? = null
    var bizType: Int = 0
    var bizName: String? = null
    var title: String? = null
    var statusText: String? = null
    var time: String? = null
    var price: String? = null
    var detailUrl: String? = null
}
