package com.cytavel.hitch.business.match.presenter

import com.cytavel.hitch.business.config.HitchSp
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.cancel.model.api.DriverCancelOrderRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.RequestType1Param
import com.cytavel.hitch.business.model.match.model.entity.AutoReceiveDetail
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchRecommendOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.OrderTrusteeshipDetailConfig
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.DriverInvitePassengerRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.utils.HitchDateUtils
import com.jingyao.freight.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The driver's matching list of one route (the route's guid [journeyId], or its line [lineId]):
 * pages of the passengers on the way as the server ranks them under the chosen date, type and
 * sort; the driver opens a passenger's order from it, invites one, cancels or re-publishes the
 * route.
 */
class HitchMatchDriverPresenterImpl(context: Context, val view: HitchMatchDriverPresenter.View) :
    AbstractMustLoginPresenter(context, view), HitchMatchDriverPresenter {

    companion object {
        private const val PAGE_SIZE = 20

        /** The routes whose WeChat notice the driver closed (read once from the stored list). */
        @JvmStatic
        val closedWechatNoticeMap: ConcurrentHashMap<String, String> = CloseWechatNoticeInfoMapFactory()

        /** Adds [journeyGuid] to the stored "#"-joined list, so the notice stays closed after a restart. */
        @JvmStatic
        fun recordClosedWechatNotice(journeyGuid: String) {
            val dataSp = HitchSp.getDataSp()
            val stored = dataSp.mCloseWechatNoticeInfoSP
            dataSp.mCloseWechatNoticeInfoSP = if (stored.isEmpty()) journeyGuid else "$stored#$journeyGuid"
        }
    }

    val presenterScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    var fromType: Int = 1
    var journeyId: String = ""
    var lineId: String = ""
    var startAddr: HitchRouteAddr? = null
    var endAddr: HitchRouteAddr? = null
    var startTime: String? = null
    var passengerNumber: Int = 0
    var poolingFrom: Int = 0
    var afterPoolSource: String = ""
    var autoOrderState: Int = 0
    var fromDropDownRefresh: Boolean = false
    var mUserCloseWeChatNotice: Boolean = false
    var multiOrderType: Int = 0
    var selectTypeArray: IntArray = intArrayOf()
    var selectedAddressItem: HitchDiscoveryItem? = null
    var timeOptionSelected: Int = 0
    var timeOptionDefaultSelected: String = ""
    var lastTimeOptionSelected: String = ""
    var selectSortType: Int = 1
    var requestScene: Int = 1
    var requestOrderNum: Int = PAGE_SIZE
    var isCanWeChatNoticeBottom: Boolean = false
    var isModifyOrderCase: Boolean = false
    var isOpenMultiType: Boolean = false
    var isPoolingOrder: Boolean = false
    var isShowDes: Boolean = true
    var orderTrusteeshipDetailConfig: OrderTrusteeshipDetailConfig? = null
    var matchDriverInfo: MatchDriverInfo? = null
    var matchOrderList: DriverMatchOrderList? = null
    var autoReceiveDetail: AutoReceiveDetail? = null
    private var preSelectedPax: MatchDriverInfo? = null
    private var firstPoolPax: DriverPaxJourney? = null
    private var fromTopSearch = false
    private var pageSource = ""
    private var pageIndex = 1
    private var pageSessionId = UUID.randomUUID().toString()
    private var touchX = 0f
    private var touchY = 0f

    public override fun getString(resId: Int): String = super.getString(resId)

    override fun setData(intent: Intent) {
        fromType = intent.getIntExtra(HitchMatchDriverActivity.KEY_FROM_TYPE, 1)
        journeyId = intent.getStringExtra(HitchMatchDriverActivity.KEY_JOURNEY_DRIVER_GUID) ?: ""
        lineId = intent.getStringExtra(HitchMatchDriverActivity.KEY_JOURNEY_LINE_ID) ?: ""
        poolingFrom = intent.getIntExtra(HitchMatchDriverActivity.KEY_POOLING_FROM, 0)
        fromTopSearch = intent.getBooleanExtra(HitchMatchDriverActivity.KEY_IS_FROM_DRIVER_MAIN_TOP_SEARCH_VIEW, false)
        pageSource = intent.getStringExtra(HitchMatchDriverActivity.KEY_PAGE_SOURCE) ?: ""
        preSelectedPax = intent.getSerializableExtra(HitchMatchDriverActivity.KEY_SELECTED_PAX) as? MatchDriverInfo
        firstPoolPax = intent.getSerializableExtra(HitchMatchDriverActivity.KEY_POOLING_PASSENGER_DETAIL) as? DriverPaxJourney
        isPoolingOrder = firstPoolPax != null
        startTime = intent.getStringExtra(HitchMatchDriverActivity.KEY_LINE_START_TIME)
        passengerNumber = intent.getIntExtra(HitchMatchDriverActivity.KEY_LINE_PEOPLE_COUNT, passengerNumber)
    }

    override fun loadHeaderData() {
        loadMatchOrders(true)
    }

    override fun loadMatchOrders(refresh: Boolean) {
        if (refresh) {
            pageIndex = 1
            pageSessionId = UUID.randomUUID().toString()
        }
        coroutine.launch {
            val response = HitchDriverRepo.getDriverMatchOrderList(
                pageSessionId, pageIndex, PAGE_SIZE, selectSortType, fromType,
                requestType1Param = RequestType1Param(journeyId),
                timeRange = timeOptionSelected,
                driverOrderId = journeyId.ifEmpty { null },
                journeyLineId = lineId.ifEmpty { null },
                journeyTypeList = selectTypeArray.takeIf { it.isNotEmpty() },
                callback = this@HitchMatchDriverPresenterImpl
            )
            view.onRefreshFinished()
            view.hideMatchLoading()
            val data = response.data
            if (!response.isSuccess || data == null) {
                if (refresh) view.showEmptyView(true, response.msg) else view.onLoadMoreFail()
                return@launch
            }
            if (refresh) showHeader(data)
            val entities = ArrayList((data.list ?: arrayListOf()).map {
                HitchMatchDriverEntity(HitchMatchDriverEntity.POSITION_TYPE_ORDER_INFO, it)
            })
            view.showOrderList(entities, !refresh)
            view.showEmptyView(refresh && entities.isEmpty(), getString(R.string.hitch_match_driver_empty))
            view.setLoadMoreEnabled(data.hasNext)
            if (!data.hasNext) view.onLoadMoreEnd()
            if (refresh) view.showRefreshText(data.totalCount ?: entities.size)
            pageIndex++
        }
    }

    private fun showHeader(data: DriverMatchOrderList) {
        matchOrderList = data
        if (journeyId.isEmpty()) journeyId = data.driverJourneyId
        startAddr = data.startAddr
        endAddr = data.endAddr
        startTime = data.startTime
        passengerNumber = data.freeSeat
        matchDriverInfo = MatchDriverInfo(journeyId, lineId, data.startAddr, data.endAddr, freLineIndex = data.freLineIndex)
        view.startMatch(
            journeyId, data.startAddr, data.endAddr, data.freeSeat, 0, data.vehicleLicensePlateNum ?: "",
            data.vehicleModelName ?: "", data.vehicleColor ?: "", null
        )
        view.showRouteAddresses(
            data.startAddr?.shortAddr ?: "", data.endAddr?.shortAddr ?: "",
            HitchDateUtils.formatDate(data.startTime), data.freeSeat
        )
    }

    fun driverMatchInfo(): MatchDriverInfo? = matchDriverInfo

    /** Opens the passenger's order as this route's driver sees it. */
    fun clickConfirmItem(info: DriverMatchOrderInfo, position: Int) {
        HitchOrderDetailDriverActivity.start(context, info.journeyId, journeyId, 0)
    }

    /** Invites a passenger whose trip is on the way. */
    fun invitePassenger(info: DriverMatchRecommendOrderInfo, position: Int) {
        val pax = info.orderInfo ?: return
        coroutine.launch {
            view.showLoading()
            val response = HitchDriverRepo.invitePassenger(DriverInvitePassengerRequest().apply {
                driverJourneyGuid = journeyId
                passengerJourneyGuid = pax.journeyId
            }, this@HitchMatchDriverPresenterImpl)
            view.hideLoading()
            if (response.isSuccess) view.showMessage(getString(R.string.hitch_invite_success)) else view.showError(response.msg ?: "")
        }
    }

    override fun cancelOrder() {
        coroutine.launch {
            view.showLoading()
            val response = HitchDriverRepo.cancelDriverOrder(DriverCancelOrderRequest().apply {
                status = 10
                driverJourneyGuid = journeyId
            }, this@HitchMatchDriverPresenterImpl)
            view.hideLoading()
            if (response.isSuccess) view.finish() else view.showError(response.msg ?: "")
        }
    }

    /** Publishes the same route again. */
    fun reCreateOrder() {
        HitchPublishDriverActivity.startWithAddresses(
            context, HitchRouteAddr.toRouteAddress(startAddr), HitchRouteAddr.toRouteAddress(endAddr), "2", orderId = journeyId
        )
    }

    fun selectSortType(type: Int) {
        selectSortType = type
        loadMatchOrders(true)
    }

    fun selectOrderType(typeArray: IntArray) {
        selectTypeArray = typeArray
        multiOrderType = if (typeArray.size > 1) 1 else 0
        loadMatchOrders(true)
    }

    fun selectAddress(item: HitchDiscoveryItem) {
        selectedAddressItem = item
        loadMatchOrders(true)
    }

    fun getTemporaryInfo(temporary: Boolean) {
        if (temporary) loadMatchOrders(true)
    }

    fun tempJourney(): Boolean = fromType == HitchMatchDriverActivity.FROM_TYPE_2

    fun getPackageOrderList() {
        // the pooled orders come with the route's list
    }

    fun getFirstPoolPaxDetail(): DriverPaxJourney? = firstPoolPax

    fun getPreSelectedPaxInfo(): MatchDriverInfo? = preSelectedPax

    fun getPageFrom(): String = pageSource

    fun sourceUbt(): String = fromType.toString()

    fun getUbtRankSort(): Int = selectSortType

    fun isFromDriverMainTopSearchView(): Boolean = fromTopSearch

    fun handlerWeChatNotice() {
        view.showWechatNotice(false, null)
    }

    fun initCheckMore() {}

    fun loadUnReadMessage() {
        view.updateListState()
    }

    fun openAutoTakeOrderForYiQing() {}

    fun refreshTouchPoint(x: Float, y: Float) {
        touchX = x
        touchY = y
    }

    fun getMatchBanners(entities: List<HitchMatchDriverEntity>) {}

    fun showAutoTakingOrderDialog() {}

    fun showTemporaryDialog() {}

    fun showTimeFilterDialog() {}

    fun uploadEarliestUtb() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) loadMatchOrders(true)
    }

    /** A request failed with [code]: its message is shown. */
    override fun onFailed(code: Int, msg: String) {
        view.hideLoading()
        view.showError(msg)
    }

    override fun onDestroy() {
        presenterScope.cancel()
        super.onDestroy()
    }
}
