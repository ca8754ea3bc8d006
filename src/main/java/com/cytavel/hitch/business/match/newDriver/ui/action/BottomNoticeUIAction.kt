package com.cytavel.hitch.business.match.newDriver.ui.action

import com.cytavel.mvi.core.UIAction

/** Actions of the bottom WeChat notice card. */
sealed class BottomNoticeUIAction : UIAction {
    object SyncWeChatNoticeStatusAction : BottomNoticeUIAction()
    object CalculateWeChatNoticeBottomAction : BottomNoticeUIAction()
    object LayoutBackTopAction : BottomNoticeUIAction()
    data class WxNoticeOnBottomLayoutAction(val height: Boolean) : BottomNoticeUIAction()
}
