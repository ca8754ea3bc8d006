package com.cytavel.userbundle.business.orderlist.model

/**
 * One page of the order list; lastOrderId is where the next page starts.
 */
class OrderListResult {
    var orders: MutableList<Order>? = null
    var lastOrderId: String? = null
    var hasMore: Boolean = false
    var buttonText: String? = null
}
