package com.cytavel.freight.my.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable

/**
 * 司机头像与名字
 */
data class DriverInfoState(
    val avatarUrl: String? = null,
    val name: RichTextEntity? = null
) : UIState, Serializable
