package com.cytavel.freight.my.setting.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable

/**
 * 设置项：没有 subTitle 时为带箭头的一行，有 subTitle 时标题与副标题两端对齐
 */
data class SettingItemState(
    val title: RichTextEntity? = null,
    val subTitle: RichTextEntity? = null,
    val jumpUrl: String? = null,
    val type: Int = 0
) : UIState, Serializable
