package com.cytavel.freight.my.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable

/**
 * 我的页数据区：余额和行为分两个入口
 */
data class DataInfoState(
    val balance: DataInfoItemState = DataInfoItemState(),
    val behaviorScore: DataInfoItemState = DataInfoItemState()
) : UIState, Serializable

/**
 * 数据区的一项：有 jumpUrl 时点击跳转，没有时弹出 toast
 */
data class DataInfoItemState(
    val title: RichTextEntity? = null,
    val subTitle: RichTextEntity? = null,
    val jumpUrl: String? = null,
    val toast: String? = null
) : UIState, Serializable
