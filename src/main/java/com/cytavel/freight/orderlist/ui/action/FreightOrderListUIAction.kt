/*
 * Actions the order list UI sends: a refresh with status, index and a type that defaults to 0, an
 * item click by position and adapter, a tab selection by tag, and page-in and page-out tracking.
 */
package com.cytavel.freight.orderlist.ui.action

import com.cytavel.freight.orderlist.adapter.FreightOrderListAdapter
import com.cytavel.mvi.core.UIAction

sealed class FreightOrderListUIAction : UIAction {

    data class RefreshOrderListUIAction(
        val status: Int,
        val index: Int,
        val type: Int = 0
    ) : FreightOrderListUIAction()

    data class ClickItemUIAction(
        val position: Int,
        val adapter: FreightOrderListAdapter
    ) : FreightOrderListUIAction()

    data class TabSelectedUIAction(val tag: Int) : FreightOrderListUIAction()

    object PageInTrackUIAction : FreightOrderListUIAction()

    object PageOutTrackUIAction : FreightOrderListUIAction()

}
