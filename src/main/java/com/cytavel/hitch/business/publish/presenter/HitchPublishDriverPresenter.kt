package com.cytavel.hitch.business.publish.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.match.model.entity.OrderTrusteeshipGrey
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.publish.view.HitchWeekTimeDialog

/** The driver posts a route (from, to, departure, free seats), optionally handing its orders to trusteeship. */
interface HitchPublishDriverPresenter : BasePresenter {

    var intent: Intent?

    /** Reads what the page was opened with and fills it in. */
    fun loadData()

    /** Whether everything needed to post is there (the post button follows it). */
    fun checkLimit()

    /** The driver carries a friend already, so a seat less is offered. */
    fun isFriendChecked(): Boolean

    /** The trusteeship switch of the driver's city; [refresh] reads it again first. */
    fun getOrderTrusteeshipGrey(refresh: Boolean = false): OrderTrusteeshipGrey?

    fun setPeopleCount(count: Int)

    fun getPeopleCount(): Int

    /** Opens the departure picker ([type] 2: the driver's). */
    fun chooseOrderTime(type: Int)

    fun chooseStartAddress(type: Int)

    fun chooseEndAddress(type: Int)

    fun chooseEndAddressUbt()

    fun choosePeopleCount()

    /** Posts the route ([needCheck]: ask before posting with a missing permission). */
    fun submitDriver(needCheck: Boolean = true)

    /** Posts the route after the health statement was signed. */
    fun submitDriverForYiQing()

    /** Replaces the route being changed (source "24") with the one on the page. */
    fun modifyOrder()

    /** Posts the route and opens the trusteeship terms for it. */
    fun openOrderTrusteeship()

    fun getUbtSource(): String

    fun getModifyOrderUbtParams(): Pair<String, String>

    fun isFromDriverMainTopSearchView(): Pair<String, String>

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {
        fun getFromWhere(): String
        fun setFromAddress(address: HitchRouteAddress?)
        fun setSeatStatusText(hasOtherPax: Boolean)
        fun getToWhere(): String
        fun setToAddress(address: HitchRouteAddress?)
        fun getDepartureTime(): String
        fun getCommonAddrText(): String
        fun autoOpenDeparturePicker()
        fun autoOpenDepartureIfToSet()
        fun setDepartureTime(dialog: HitchWeekTimeDialog?, timeStr: String)
        fun setPeopleCountText(peopleCount: String)
        fun setSubmitEnabled(isSubmitEnable: Boolean)
        fun setAddresses(isFollowRoute: Boolean, startAddress: HitchRouteAddress?, endAddress: HitchRouteAddress?)
        fun setCommonAddrLabels(isFollowRoute: Boolean, commonAddrLabels: ArrayList<String>)
        fun updateSeatStatus(isShowSeatStatus: Boolean, isShowTip: Boolean)
        /** [status] 1 trusteeship can be opened, 0 or 2 it cannot (2: already on). */
        fun updateTrusteeshipViews(status: Int)
        fun onRouteLoaded(hitchRoute: HitchRoute)
        fun onDataReady()
        fun onPageShown()
    }
}
