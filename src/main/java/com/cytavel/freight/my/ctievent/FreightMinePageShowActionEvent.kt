/*
 * A page action event that names itself minePageShow as soon as it is constructed.
 */
package com.cytavel.freight.my.ctievent

import com.teldatro.cti.events.model.CTIPageActionEvent

/**
 *     desc   : 我的页展示
 */
class FreightMinePageShowActionEvent : CTIPageActionEvent() {
    init {
        setActionName("minePageShow")
    }
}
