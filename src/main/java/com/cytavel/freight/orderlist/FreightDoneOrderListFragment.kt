/*
 * Done-orders tab: reads doneState, uses default index 2, and falls back to current index 1 when
 * no state exists.
 */
package com.cytavel.freight.orderlist

import com.cytavel.freight.orderlist.ui.state.FreightOrderListUIState

class FreightDoneOrderListFragment : BaseOrderListFragment() {

    override fun getStateProperty() = FreightOrderListUIState::doneState

    override fun getDefaultIndex(): Int = 2

    override fun getCurrentIndex(): Int = viewModel.uiState.value?.doneState?.index ?: 1

    override fun onLoad() {

    }

}
