/*
 * Row with no data of its own that only reports the suspended-window view type to the adapter.
 */
package com.cytavel.freight.grabOrder.ui.state

import java.io.Serializable

class FreightSuspendedWindowHeader : FreightGrabOrderBaseItem(), Serializable{

    override fun getItemType(): Int {
        return SUSPENDED_WINDOW
    }

}
