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
import com.cytavel.hitch.business.model.userpage.model.api.UpdateWechatNoticeStatusRequest
import com.cytavel.hitch.business.model.userpage.model.api.WechatNoticeStatusRequest
import com.cytavel.hitch.business.model.match.model.entity.MatchBannerEntity
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.business.match.dialog.TimeFilterDialog
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.hitch.business.share.shareRoute
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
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
        fetchMatchOrders(refresh)
    }

    private fun fetchMatchOrders(refresh: Boolean) {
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
                refreshFailCallback?.also { refreshFailCallback = null }?.invoke()
                if (refresh) view.showEmptyView(true, response.msg) else view.onLoadMoreFail()
                return@launch
            }
            refreshFailCallback = null
            if (refresh) showHeader(data)
            val entities = ArrayList((data.list ?: arrayListOf()).map {
                HitchMatchDriverEntity(HitchMatchDriverEntity.POSITION_TYPE_ORDER_INFO, it)
            })
            view.showOrderList(entities, !refresh)
            view.showEmptyView(refresh && entities.isEmpty(), getString(R.string.hitch_match_driver_empty))
            view.setLoadMoreEnabled(data.hasNext)
            if (!data.hasNext) view.onLoadMoreEnd()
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
        // The route header reads its first value as the route's start time in epoch milliseconds.
        view.startMatch(
            data.startTime, data.startAddr, data.endAddr, data.freeSeat, 0, data.vehicleLicensePlateNum ?: "",
            data.vehicleModelName ?: "", data.vehicleColor ?: "", null
        )
        view.showRouteAddresses(
            data.startAddr?.shortAddr ?: "", data.endAddr?.shortAddr ?: "",
            HitchDateUtils.formatDate(data.startTime), data.freeSeat
        )
    }

    fun driverMatchInfo(): MatchDriverInfo? = matchDriverInfo

    /** Run once when the next refresh of the list fails. */
    private var refreshFailCallback: (() -> Unit)? = null

    /** Reloads the list from its first page; [callback] runs if that fails. */
    fun refreshMatchList(callback: (() -> Unit)? = null) {
        refreshFailCallback = callback
        loadMatchOrders(true)
    }

    /** Reloads the first page under the session id already set (see [setUbtSessionId]). */
    fun requestOrderList(isPullRefresh: Boolean = false) {
        pageIndex = 1
        fetchMatchOrders(true)
    }

    fun setUbtSessionId(sessionId: String) {
        pageSessionId = sessionId
    }

    /** The session id the list's requests and tracking carry. */
    val randomID: String get() = pageSessionId

    /** The page of the list to load next. */
    val index: Int get() = pageIndex

    /** How the list was entered (the activity's from type). */
    val type: Int get() = fromType

    /** The route's own match info, handed to the pooling page with a package order. */
    val packageDriverInfo: MatchDriverInfo? get() = matchDriverInfo

    /** Positions of the package orders already reported as shown. */
    val packageOrderExposeMap = HashSet<Int>()

    /** Tracking values of the package order at [position]. */
    fun packageOrderClickEvent(position: Int, orderInfo: PackageOrderInfo): Map<String, Any?> = mapOf(
        "driv_journey_guid" to journeyId,
        "card_rank" to (position + 1).toString(),
        "pax_num" to (orderInfo.passengers?.size ?: 0).toString(),
        "page_session_id" to pageSessionId
    )

    /**
     * Reloads the list; [isRefresh] from its first page, else the next one. A package order
     * taken ([isPackage]) reloads at most [offset] rows so the list keeps its place.
     */
    fun loadOrderList(isLoadMore: Boolean, isRefresh: Boolean, offset: Int, loadType: Int, isPackage: Boolean) {
        if (isPackage && offset > 0) requestOrderNum = offset
        loadMatchOrders(isRefresh && !isLoadMore)
    }

    /** Saves the route as a common address of the driver ([sourceType] tells where from). */
    fun quickAddCommonAddr(sourceType: Int) {
        val info = matchDriverInfo ?: return
        view.showLoading()
        presenterScope.launch { quickAddCommonAddr(sourceType, info) }
    }

    /** Shares the route to find passengers; [source] tells which entry was tapped. */
    fun clickOrderShare(source: Int) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_JOURNEY_SHARE, "source" to source.toString(), "driv_journey_guid" to journeyId)
        coroutine.launch {
            val config = HitchCommonRepo.getShareConfig(journeyId, 2, this@HitchMatchDriverPresenterImpl).data ?: return@launch
            context?.shareRoute(config, 2, passengerNum = passengerNumber, passengerGuid = journeyId)
        }
    }

    /** Opens order trusteeship with [condition], or changes it when it is on already. */
    fun confirmOrderTrusteeship(condition: OrderTrusteeshipCondition, dialog: OrderTrusteeshipDialog,
                                callback: OrderTrusteeshipDialog.LoadingStatusCallback) {
        presenterScope.launch {
            if (orderTrusteeshipDetailConfig?.type == 1) {
                ModifyOrderTrusteeshipTask(callback, this@HitchMatchDriverPresenterImpl, condition, dialog).run()
            } else {
                openOrderTrusteeship(callback, condition, dialog)
            }
        }
    }

    /** After face verification: sends the opening of order trusteeship again. */
    fun openOrderTrusteeship(condition: OrderTrusteeshipCondition, dialog: OrderTrusteeshipDialog,
                             callback: OrderTrusteeshipDialog.LoadingStatusCallback) {
        presenterScope.launch { openOrderTrusteeship(callback, condition, dialog) }
    }

    /** After face verification: sends the change of order trusteeship again. */
    fun modifyOrderTrusteeship(condition: OrderTrusteeshipCondition, dialog: OrderTrusteeshipDialog,
                               callback: OrderTrusteeshipDialog.LoadingStatusCallback) {
        presenterScope.launch { ModifyOrderTrusteeshipTask(callback, this@HitchMatchDriverPresenterImpl, condition, dialog).run() }
    }

    /** Trusteeship is on ([isTrusteeship]) as the dialog asked: the dialog closes and the bar shows it. */
    fun changeOrderTrusteeshipStatusSuccess(dialog: OrderTrusteeshipDialog,
                                            callback: OrderTrusteeshipDialog.LoadingStatusCallback, isTrusteeship: Boolean) {
        callback.callback(2)
        dialog.dismissAllowingStateLoss()
        orderTrusteeshipDetailConfig = (orderTrusteeshipDetailConfig ?: OrderTrusteeshipDetailConfig()).apply {
            type = if (isTrusteeship) 1 else 0
        }
        view.setTrusteeshipState(1, isTrusteeship)
    }

    /** Opens the passenger's order as this route's driver sees it, with the row it was picked from (a parcel's opens the parcel's page). */
    fun clickConfirmItem(info: DriverMatchOrderInfo, position: Int) {
        HitchOrderDetailDriverActivity.start(context, (matchDriverInfo ?: MatchDriverInfo(journeyId)).apply { matchOrder = info }, 0)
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

    /**
     * Turns auto-take on for the route with [condition]: the dialog is told 1 before the request,
     * 2 on success and -1 on failure; code 10000 asks for face verification first.
     */
    fun openAutoTakeOrder(condition: AutoReceiveCondition, dialog: AutoTakeOrderDialog,
                          callback: AutoTakeOrderDialog.LoadingStatusCallback) {
        callback.callback(1)
        presenterScope.launch {
            val response = HitchDriverRepo.openAutoReceiveRequest(
                condition.hitchRate, condition.seatCount, condition.acceptTime, journeyId,
                if (fromType == HitchMatchDriverActivity.FROM_TYPE_4) "1" else "0", lineId, condition.weeks,
                condition.phoneNotice, condition.acceptStartTime, condition.acceptEndTime, callback = this@HitchMatchDriverPresenterImpl
            )
            when {
                response.isSuccess -> changeStatusSuccess(dialog, callback, true)
                response.code == 10000 -> HitchFaceAuthManager.startFaceAuth(
                    context, response.msg, OpenAutoTakeOrderAuthListener(callback, this@HitchMatchDriverPresenterImpl, condition, dialog)
                )
                else -> {
                    onFailed(response.code, response.msg ?: "")
                    callback.callback(-1)
                }
            }
        }
    }

    /** Auto-take is on ([isAuto]) as the dialog asked: the dialog closes and the button shows it. */
    fun changeStatusSuccess(dialog: AutoTakeOrderDialog, callback: AutoTakeOrderDialog.LoadingStatusCallback, isAuto: Boolean) {
        callback.callback(2)
        dialog.dismissAllowingStateLoss()
        view.updateAutoTakeOrderState(true, isAuto)
    }

    /** The rank type tracked for the sort [type]. */
    fun getUbtRankSort(type: Int): Int = type

    fun isFromDriverMainTopSearchView(): Boolean = fromTopSearch

    /**
     * The notice's "open" button: a driver who follows the official account already has the
     * notices switched on; one who does not is shown how to follow it.
     */
    fun handlerWeChatNotice() {
        coroutine.launch {
            val item = HitchCommonRepo.getWeChatNoticeStatus(WechatNoticeStatusRequest().apply { type = 2 }).data ?: return@launch
            if (!item.followStatus) {
                view.showWechatNotice(true, item)
                return@launch
            }
            val result = HitchCommonRepo.updateWeChatNoticeStatus(UpdateWechatNoticeStatusRequest().apply {
                type = 2
                activeStatus = 1
            })
            if (result.isSuccess) {
                view.showMessage(getString(R.string.hitch_wechat_open_success))
                view.hideWxNoticeOnBottom()
            }
        }
    }

    /**
     * The empty list's "check more": the discovered passengers nearby (a trip within one city)
     * or across cities, opened as a new list.
     */
    fun initCheckMore() {
        coroutine.launch {
            val response = HitchDriverRepo.getDiscoveryListRequest()
            if (!response.isSuccess) return@launch
            val sameCity = startAddr?.cityCode == endAddr?.cityCode
            val info = if (sameCity) response.data?.nearbyPassengers else response.data?.citywidePassengers
            info?.let { view.showDiscoveryResult(sameCity, it) }
        }
    }

    fun loadUnReadMessage() {
        view.updateListState()
    }

    /** The health statement was signed: auto-take can be set up again. */
    fun openAutoTakeOrderForYiQing() {
        showAutoTakingOrderDialog()
    }

    fun refreshTouchPoint(x: Float, y: Float) {
        touchX = x
        touchY = y
    }

    private var bannersRequested = false

    /**
     * Places the operation banners among the order rows [entities], once per page: the first at
     * the configured row (1-based), then one every interval rows when they repeat.
     */
    fun getMatchBanners(entities: List<HitchMatchDriverEntity>) {
        if (entities.isEmpty() || bannersRequested) return
        bannersRequested = true
        coroutine.launch {
            val config = HitchMarketRepo.getMainPageOperationConfig(context, 2, true).data?.driverMatchBanners ?: return@launch
            val banners = config.banners?.takeIf { it.isNotEmpty() } ?: return@launch
            val first = (config.firstShowLocation - 1).coerceAtLeast(0)
            val step = config.intervalShowLocation + 1
            val count = if (config.showRepeatable && step > 0) (entities.size - first) / step + 1 else 1
            view.showMatchBanners((0 until count.coerceAtLeast(1)).map { i ->
                HitchMatchDriverEntity(7, bannerInfo = MatchBannerEntity().apply {
                    index = first + step * i
                    this.banners = banners
                    isNeedClose = config.cardClosable
                    page = fromType.toString()
                    activityId = config.activityGuid ?: ""
                })
            })
        }
    }

    /** Opens the auto-take settings of the route. */
    fun showAutoTakingOrderDialog() {
        val activity = context as? Activity ?: return
        presenterScope.launch { showAutoTakingOrderDialog(activity) }
    }

    /** Leaving the page (back). */
    fun showTemporaryDialog() {
        view.finish()
    }

    /** The date filter: the list reloads for the day picked. */
    fun showTimeFilterDialog() {
        val activity = context as? FragmentActivity ?: return
        TimeFilterDialog.newInstance(timeOptionSelected).apply {
            onSelectedListener = { type, text ->
                timeOptionSelected = type
                lastTimeOptionSelected = text
                this@HitchMatchDriverPresenterImpl.view.updateTime(text)
            }
        }.show(activity.supportFragmentManager)
    }

    /** The earliest-departure sort was offered on a temporary trip. */
    fun uploadEarliestUtb() {
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIVER_TMP_JOURNET_EARLIEST, "driv_journey_guid" to journeyId)
    }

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
