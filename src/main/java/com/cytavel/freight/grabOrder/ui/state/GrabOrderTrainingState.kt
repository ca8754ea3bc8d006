package com.cytavel.freight.grabOrder.ui.state

import com.cytavel.mvi.core.UIState

import java.io.Serializable

/**
 * 培训
 * type: 类型
 */
data class GrabOrderTrainingState(
    val type: String? = null,
    val training: FreightGrabOrderBaseTraining? = null
): UIState, Serializable
