/*
 * Builds a page action event named fetchOrders that carries the given OrdersInfo, or a default
 * one, under the requestParams key.
 */
package com.cytavel.freight.orderlist.ctievent

import com.cytavel.freight.orderlist.ui.state.OrdersInfo
import com.teldatro.cti.events.model.CTIPageActionEvent

class FreightOrderListActionEvent(requestParams: OrdersInfo = OrdersInfo()): CTIPageActionEvent() {
    init {
        this.actionName = "fetchOrders"
        this.functionParams = mapOf("requestParams" to requestParams)
    }
}
