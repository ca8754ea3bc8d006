/*
 * Sub-page whose paging state is the ingState slice of the shared order-list UI state, starting at
 * page 1.
 */
package com.cytavel.freight.orderlist

import com.cytavel.freight.orderlist.ui.state.FreightOrderListUIState
import com.cytavel.freight.orderlist.ui.state.FreightOrdersSinglePageState
import kotlin.reflect.KProperty1

class FreightIngOrderListFragment : BaseOrderListFragment() {

    override fun getStateProperty(): KProperty1<FreightOrderListUIState, FreightOrdersSinglePageState?> {
        return FreightOrderListUIState::ingState
    }

    override fun onLoad() {
    }

    /**
     *  进行中 当前页面
     */
    override fun getCurrentIndex(): Int {
        // Falls back to 1, the same value as getDefaultIndex, when uiState has no value yet or
        // ingState is null.
        return viewModel.uiState.value?.ingState?.index ?: 1
    }

    override fun getDefaultIndex(): Int {
        return 1
    }
}
