/*
 * A page action event named "pickDeliverOrderList"; like the first refresh event, it sets no
 * parameters.
 */
package com.cytavel.freight.grabOrder.ctievent

import com.teldatro.cti.events.model.CTIPageActionEvent

class FreightGrabOrderRefreshSecondActionEvent : CTIPageActionEvent() {
    init {
        actionName = "pickDeliverOrderList"
    }
}
