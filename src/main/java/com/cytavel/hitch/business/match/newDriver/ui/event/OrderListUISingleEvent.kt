package com.cytavel.hitch.business.match.newDriver.ui.event

import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryInfo
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.mvi.core.UISingleEvent

/** One-off events of the order list card. */
sealed class OrderListUISingleEvent : UISingleEvent {
    data class RefreshEvent(val isRefreshing: Boolean) : OrderListUISingleEvent()
    data class MatchLoadingEvent(val isLoading: Boolean) : OrderListUISingleEvent()
    object ShowEmptyEvent : OrderListUISingleEvent()
    data class NeedShowEmptyViewEvent(val show: Boolean, val tip: String?) : OrderListUISingleEvent()
    object NoMoreDataEvent : OrderListUISingleEvent()
    data class JumpToCheckMoreOrderEvent(val left: Boolean, val discoveryInfo: HitchDiscoveryInfo) : OrderListUISingleEvent()
    data class ShowDriverOrderListEvent(val orders: ArrayList<HitchMatchDriverEntity>, val isLoadMore: Boolean) : OrderListUISingleEvent()
    data class ShowPackageOrderListEvent(val orders: List<PackageOrderInfo>?) : OrderListUISingleEvent()
    data class ShowModifyOrderEvent(val show: Boolean, val status: String) : OrderListUISingleEvent()
    data class ToastEvent(val message: String?) : OrderListUISingleEvent()
    data class InsertBannerCardsEvent(val cards: List<HitchMatchDriverEntity>) : OrderListUISingleEvent()
    data class SetDriverHeaderDataEvent(
        val startTime: String,
        val startAddr: HitchRouteAddr?,
        val endAddr: HitchRouteAddr?,
        val passengerNumber: Int,
        val freeSeat: Int,
        val plateNum: String?,
        val modelName: String?,
        val color: String?,
        val tip: String?
    ) : OrderListUISingleEvent()
    /** 1 expand the package list, 2 collapse it. */
    data class PackageListAnimalEvent(val type: Int) : OrderListUISingleEvent()
    data class OrderInfoRequestEvent(val params: Boolean) : OrderListUISingleEvent()
}
