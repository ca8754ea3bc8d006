package com.cytavel.freight.my.ui.event

import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

/**
 * 我的页面一次性事件
 */
sealed class FreightMineSingleEvent : UISingleEvent {

    data class JumpUrl(val jumpUrl: String?) : FreightMineSingleEvent()

    data class ShowToast(val toast: String?) : FreightMineSingleEvent()

    object JumpSettingActivity : FreightMineSingleEvent()

    object PageViewInUbt : FreightMineSingleEvent()

    data class ShowDialog(val content: ErrorDialogData?) : FreightMineSingleEvent()
}
