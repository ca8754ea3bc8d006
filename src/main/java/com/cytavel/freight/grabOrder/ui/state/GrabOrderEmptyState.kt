package com.cytavel.freight.grabOrder.ui.state

import com.cytavel.mvi.core.UIState

import java.io.Serializable

/**
 * 空列表提示
 */
data class GrabOrderEmptyState (
    val type: String? = null,
    val ordersEmptyInfo: OrdersEmptyInfo? = null
): UIState, Serializable
