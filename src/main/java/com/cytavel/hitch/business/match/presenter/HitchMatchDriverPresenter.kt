package com.cytavel.hitch.business.match.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchRecommendOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryInfo
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.MatchOrderShareCardEntity
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem

/**
 * The driver's matching list for one route: the passengers on the way, their order, filters
 * (date, type, sort, address), and what the driver does with them (invite, take, re-publish).
 */
interface HitchMatchDriverPresenter : BasePresenter {
    interface View : LoadingView, ErrorMessageView, MessageView {
        fun showOrderList(dataList: ArrayList<HitchMatchDriverEntity>, isLoadMore: Boolean)
        fun showEmptyView(show: Boolean, emptyText: String?)
        fun showRefreshText(count: Int)
        fun setLoadMoreEnabled(enable: Boolean)
        fun onLoadMoreEnd()
        fun onLoadMoreFail()
        fun onRefreshFinished()
        fun onAutoRefresh()
        fun hideMatchLoading()
        fun showRouteAddresses(startAddress: String, endAddress: String, date: String, peopleCount: Int)
        fun startMatch(
            journeyId: String?, startAddr: HitchRouteAddr?, endAddr: HitchRouteAddr?,
            peopleCount: Int, vehicleLength: Int, vehicleLicensePlateNum: String,
            vehicleModelName: String, vehicleColor: String, warehouseNames: MutableList<Int>?
        )
        fun updateTime(text: String)
        fun getEntityList(): List<HitchMatchDriverEntity>
        fun getOrderList(): List<DriverMatchOrderInfo>
        fun getRecommendOrderList(): List<DriverMatchRecommendOrderInfo>
        fun onCommonAddrAdded() {}
        fun finish()
        fun addShareCard(cardDetail: MatchOrderShareCardEntity)
        fun animateHeaderForState(state: Int)
        fun getJourneyIdList(): List<String>
        fun getPackageOrderCount(): Int
        fun hideWxNoticeOnBottom()
        fun onPageLoadFinished()
        fun refreshHeaderView()
        fun removeHeaderView2()
        fun removePackageOrderAt(position: Int)
        fun removeTypeTwoEntity()
        fun resetMatchView()
        fun setDiscoveryItems(allList: ArrayList<HitchDiscoveryItem>, selected: HitchDiscoveryItem)
        fun setOrderStatusTitle(isOrderStatus: Boolean, title: String)
        fun setPackageOrders(list: List<PackageOrderInfo>?)
        fun setTrusteeshipState(state: Int, isTrusteeship: Boolean)
        fun showDiscoveryResult(isFirstPage: Boolean, passengers: HitchDiscoveryInfo)
        fun showMatchBanners(bannerList: List<HitchMatchDriverEntity>)
        fun showWechatNotice(show: Boolean, item: WechatNoticeItem?)
        fun updateAddressVisibility(show: Boolean)
        fun updateAutoTakeOrderState(showButton: Boolean, hasSetAutoTake: Boolean)
        fun updateListState()
        fun updateSelectedRouteCount(count: Int)
    }

    fun setData(intent: Intent)

    fun loadHeaderData()

    fun loadMatchOrders(refresh: Boolean)

    fun cancelOrder()
}
