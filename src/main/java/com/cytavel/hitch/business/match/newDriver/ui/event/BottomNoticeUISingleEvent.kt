package com.cytavel.hitch.business.match.newDriver.ui.event

import com.cytavel.mvi.core.UISingleEvent

/** One-off events of the bottom notice card. */
sealed class BottomNoticeUISingleEvent : UISingleEvent {
    data class WxNoticeOnBottomLayoutEvent(val show: Boolean) : BottomNoticeUISingleEvent()
    object CloseWeChatFollowTipsEvent : BottomNoticeUISingleEvent()
    object LayoutBackTopActionEvent : BottomNoticeUISingleEvent()
}
