/*
 * One-shot events for the order list: opening order detail by a possibly null URL, ending a
 * refresh, loading a list fragment class for a status, and page-view tracking.
 */
package com.cytavel.freight.orderlist.ui.event

import com.cytavel.freight.orderlist.BaseOrderListFragment
import com.cytavel.mvi.core.UISingleEvent

sealed class FreightOrderListSingleEvent : UISingleEvent {

    data class JumpToOrderDetail(val jumpUrl: String?): FreightOrderListSingleEvent()

    object FinishRefreshData : FreightOrderListSingleEvent()

    data class LoadOrderListFragment(
        val status:Int,
        val fragmentClazz: Class<out BaseOrderListFragment>
    ):FreightOrderListSingleEvent()

    object PageViewInUbt : FreightOrderListSingleEvent()
}
