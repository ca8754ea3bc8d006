package com.cytavel.hitch.business.match.newDriver.ui.action

import com.cytavel.mvi.core.UIAction

/** Actions of the order list card. */
sealed class OrderListUIAction : UIAction {
    data class RefreshUIAction(val isRefresh: Boolean) : OrderListUIAction()
}
