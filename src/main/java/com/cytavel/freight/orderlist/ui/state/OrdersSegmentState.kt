package com.cytavel.freight.orderlist.ui.state

import com.cytavel.mvi.core.UIState
import java.io.Serializable

/**
 * 订单状态类型
 */
data class OrdersSegmentState(
    val title: String? = null,
    val status: Int? = null,
    val selected: Boolean = false,
) : UIState, Serializable
