package com.cytavel.business.order.model

import com.cytavel.business.order.model.myorder.MyOrderEntity

/** The tabs of the order list page and what its bar shows. */
class OrderTabsResult {
    var tabs: ArrayList<OrderTabInfo>? = null
    var showInvoice: Boolean = false
    var showHelp: Boolean = false
    var helpUrl: String? = null
    var invoiceUrl: String? = null
    /** What the user owes (negative) or 0. */
    var arrearageFee: Double = 0.0
}

/** A page of orders of one business. */
class MyOrderListResult {
    var orders: ArrayList<MyOrderEntity>? = null
    var hasMore: Boolean = false
    var tip: TipEntity? = null
    /** Shown when there are no orders: the text, the button text and the picture. */
    var emptyText: String? = null
    var emptyButton: String? = null
    var emptyIcon: String? = null
    /** Shown under the last order. */
    var noMoreText: String? = null
}

/** A page of the new-style order list. */
class NewOrderListResult {
    var orders: ArrayList<NewOrderEntity>? = null
    var hasMore: Boolean = false
    var tip: TipEntity? = null
    var noMoreText: String? = null
}
