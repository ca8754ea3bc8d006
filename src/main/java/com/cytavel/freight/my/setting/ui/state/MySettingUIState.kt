package com.cytavel.freight.my.setting.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import java.io.Serializable

/**
 * 设置页状态：设置项列表和退出登录按钮
 */
data class MySettingUIState(
    val itemsState: List<SettingItemState>? = null,
    val logoutState: LogoutState? = null
) : UIState, Serializable

/**
 * 退出登录按钮：alert 不为空时点击展示服务端下发的确认弹窗
 */
data class LogoutState(
    val title: RichTextEntity? = null,
    val alert: ErrorDialogData? = null
) : UIState, Serializable
