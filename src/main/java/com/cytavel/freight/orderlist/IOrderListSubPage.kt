/*
 * Contract the host fragment calls on the shown sub-page: ending a refresh, opening an order
 * detail, and reporting its page indices and which shared UI-state property holds its data.
 */
package com.cytavel.freight.orderlist

import com.cytavel.freight.orderlist.ui.state.FreightOrderListUIState
import com.cytavel.freight.orderlist.ui.state.FreightOrdersSinglePageState
import kotlin.reflect.KProperty1

interface IOrderListSubPage {

    fun finishRefresh()

    fun jumpToOrderDetail(jumpUrl: String?)

    fun getCurrentIndex(): Int

    /**
     * 默认显示的页数
     */
    fun getDefaultIndex(): Int

    /**
     * 取状态字段
     */
    fun getStateProperty(): KProperty1<FreightOrderListUIState, FreightOrdersSinglePageState?>
}
