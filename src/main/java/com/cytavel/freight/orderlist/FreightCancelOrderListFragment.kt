/*
 * Cancelled-orders tab: reads cancelledState, uses default index 3, and falls back to current
 * index 1 when no state exists.
 */
package com.cytavel.freight.orderlist

import com.cytavel.freight.orderlist.ui.state.FreightOrderListUIState

class FreightCancelOrderListFragment : BaseOrderListFragment() {

    override fun getStateProperty() = FreightOrderListUIState::cancelledState

    override fun getDefaultIndex(): Int = 3

    override fun getCurrentIndex(): Int = viewModel.uiState.value?.cancelledState?.index ?: 1

    override fun onLoad() {

    }

}
