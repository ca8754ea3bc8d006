package com.cytavel.business.order.adapter.orderMenu

/** The order list page hears its business menu through this. */
interface OrderMenuI {
    /** The business at [position] (the tab's index) was picked. */
    fun onMenuItemSelected(position: Int)

    fun onPopupDismissed()
}
