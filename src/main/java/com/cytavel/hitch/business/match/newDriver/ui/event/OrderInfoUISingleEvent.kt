package com.cytavel.hitch.business.match.newDriver.ui.event

import com.cytavel.mvi.core.UISingleEvent

/** One-off events of the order info card. */
sealed class OrderInfoUISingleEvent : UISingleEvent {
    data class ToastEvent(val message: String) : OrderInfoUISingleEvent()

    /** The auto-take button: whether auto-take may be offered, and whether it is on. */
    data class ShowAutoTakingOrderBtnEvent(val loading: Boolean, val hasSetAutoTake: Boolean) : OrderInfoUISingleEvent()

    /** The auto order view: the auto-take state and whether trusteeship is on. */
    data class ShowAutoOrderViewStateEvent(val state: Int, val loading: Boolean) : OrderInfoUISingleEvent()
}
