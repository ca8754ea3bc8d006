package com.cytavel.freight.orderlist.ui.state

import com.cytavel.mvi.core.UIState
import java.io.Serializable

/**
 * 单页进行中、已完成、已取消的订单列表状态
 */
data class FreightOrdersSinglePageState(
    val status: Int = -1,
    val index: Int = 1,
    val orders: List<FreightOrderDetailState>? = null,
    val haveMore: Boolean = false,
) : UIState, Serializable {

    /**
     * 无参构造时订单列表为空列表
     */
    constructor() : this(-1, 1, emptyList(), false)
}
