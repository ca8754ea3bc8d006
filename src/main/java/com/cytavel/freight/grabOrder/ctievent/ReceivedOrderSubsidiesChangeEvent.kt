/*
 * A page action event named "uploadFreightOrderList" that carries the subsidy changes.
 */
package com.cytavel.freight.grabOrder.ctievent

import com.cytavel.freight.grabOrder.model.ReceivedOrderSubsidiesChangeModel
import com.teldatro.cti.events.model.CTIPageActionEvent

/**
 * 功能描述：订单补贴变动
 */
class ReceivedOrderSubsidiesChangeEvent(list : List<ReceivedOrderSubsidiesChangeModel>) : CTIPageActionEvent() {
    init {
        actionName = "uploadFreightOrderList"
        // The key is the same as in the click event, but here its value is the whole list rather
        // than one OrderInfoData.
        functionParams = mapOf("initBean" to list)
    }
}
