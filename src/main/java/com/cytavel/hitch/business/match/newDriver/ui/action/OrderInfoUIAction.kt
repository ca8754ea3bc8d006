package com.cytavel.hitch.business.match.newDriver.ui.action

import com.cytavel.mvi.core.UIAction

/** Actions of the order info card. */
sealed class OrderInfoUIAction : UIAction {
    /** The list asked for a page ([isLoadMore] a further one): refresh the trip's state. */
    data class OrderInfoRequestAction(val isLoadMore: Boolean) : OrderInfoUIAction()
}
