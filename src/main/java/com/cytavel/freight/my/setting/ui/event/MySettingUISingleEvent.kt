package com.cytavel.freight.my.setting.ui.event

import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

/**
 * 设置页一次性事件
 */
sealed class MySettingUISingleEvent : UISingleEvent {

    data class JumpUrl(val jumpUrl: String?) : MySettingUISingleEvent()

    data class ShowDialog(val data: ErrorDialogData?) : MySettingUISingleEvent()

    object PageViewInUbt : MySettingUISingleEvent()
}
