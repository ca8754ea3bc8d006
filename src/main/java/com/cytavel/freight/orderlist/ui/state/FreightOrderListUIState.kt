package com.cytavel.freight.orderlist.ui.state

import com.cytavel.mvi.core.UIState
import java.io.Serializable

/**
 * 订单列表界面状态
 * @param segmentStates 订单状态类型
 * @param ingState 进行中订单列表状态
 * @param doneState 已完成订单列表状态
 * @param cancelledState 已取消订单列表状态
 *
 */
data class FreightOrderListUIState(
    val segmentStates: List<OrdersSegmentState>,
    val ingState: FreightOrdersSinglePageState,
    val doneState: FreightOrdersSinglePageState,
    val cancelledState: FreightOrdersSinglePageState,
) : UIState, Serializable {

    /**
     * No segments yet; each page uses its no-arg constructor, so orders is an empty list rather
     * than null.
     */
    constructor() : this(
        emptyList(),
        FreightOrdersSinglePageState(),
        FreightOrdersSinglePageState(),
        FreightOrdersSinglePageState(),
    )
}
