/*
 * A page action event named "pickOrderList" that sets no function parameters.
 */
package com.cytavel.freight.grabOrder.ctievent

import com.teldatro.cti.events.model.CTIPageActionEvent

class FreightGrabOrderRefreshFirstActionEvent : CTIPageActionEvent() {
    init {
        actionName = "pickOrderList"
    }
}
