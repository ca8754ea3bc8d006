/*
 * Builds a page action event named "orderClick" that carries the clicked order under the
 * "initBean" key.
 */
package com.cytavel.freight.grabOrder.ctievent

import com.teldatro.cti.events.model.CTIPageActionEvent

/**
 * 功能描述：抢单列表点击事件
 */
class FreightGrabOrderClickActionEvent(initBean: OrderInfoData) :
    CTIPageActionEvent() {
    init {
        actionName = "orderClick"
        functionParams = mapOf("initBean" to initBean)
    }
}
