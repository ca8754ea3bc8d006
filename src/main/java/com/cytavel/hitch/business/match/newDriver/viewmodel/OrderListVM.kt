/*
 * Runs a driver's matching-order list screen. It requests pages of passenger orders from the
 * driver repository, copies each response into LiveData fields and turns it into one-off UI events
 * such as showing the list, an empty view, a toast or a no-more-data marker. getMatchPageData
 * chooses between the match-order request and the there-and-back journey request.
 * handleMatchPageResponse sorts success, empty and error outcomes, and showOrderListPage wraps
 * orders into list entities and restores up to ten stored read marks. Paging state (pageIndex,
 * pageSessionId, the request timestamps and listMode) is shared between request and response
 * handling, so a fresh load resets it before its coroutine starts. Clicking an order marks it
 * read, saves the read set per scene key, sends tracking and opens a detail or pooling screen.
 */
package com.cytavel.hitch.business.match.newDriver.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.newDriver.model.uistate.OrderListState
import com.cytavel.hitch.business.match.newDriver.ui.action.OrderListUIAction
import com.cytavel.hitch.business.match.newDriver.ui.event.OrderListUISingleEvent
import com.cytavel.hitch.business.match.utils.PreCheckOrderDetailManager
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.UbtDriverBeforeEntity
import com.cytavel.hitch.business.model.match.model.api.PackageDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.match.model.api.RequestType1Param
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.api.RequestType4Param
import com.cytavel.hitch.business.model.match.model.entity.DestAndBackRequestInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.hitch.business.model.match.model.entity.MatchBannerEntity
import com.cytavel.hitch.business.model.match.model.entity.MatchOrderInfoUbtEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.business.order.details.HitchDriverPoolingActivity
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getLocationLat
import com.cytavel.hitch.utils.getLocationLng
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.utils.getMergeType
import com.cytavel.hitchplatform.utils.homogeneity
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UIState
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.JsonUtils
import java.util.LinkedList
import java.util.Queue
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OrderListVM(application: Application) : MVIAndroidViewModel<OrderListState, OrderListUIAction, OrderListUISingleEvent>(application) {

    /**
     * Request type. It selects which parameter block getMatchOrderList builds, which page code
     * banner cards carry, which read-mark store computeSceneKey picks and which tracking fields
     * are filled.
     */
    var type = 0
    /**
     * Pooling state. With 1, types 5 and 6 use the match-order request and clicks open the pooling
     * screen with the copied route info. With 2, clicks open the pooling screen directly and
     * tracking reports the driver as already pooled. Any other value opens the plain order detail.
     */
    var carPoolState = 0 //拼车状态
    /**
     * Filter sent with each request. Values 1, 4 and 7 through 14 switch listMode to 2 when the
     * experiment is on and rankType is 1.
     */
    var orderFilterType = 0
    var packageEnabled = false
    /**
     * Sort rule sent as sortType. It must be 1 for listMode 2, and mapChosenFilter translates it
     * for tracking.
     */
    var rankType = 1  //排序规则
    var specialPageFlag = false
    var fallbackMode = false
    var journeyTypes = intArrayOf(1, 2)
    /**
     * Fallback time range for type 4 requests; matchDriverInfo.timeOptionSelected overrides it
     * whenever matchDriverInfo is set. It is also copied into the clicked order's driver info.
     */
    var timeRange = 1
    var primaryPaxJourney: DriverPaxJourney? = null
    var secondaryPaxJourney: DriverPaxJourney? = null
    /**
     * Fixed for the life of the view model, unlike pageSessionId. Tracking sends it as
     * pageSessionId and session_id.
     */
    var sessionId = UUID.randomUUID().toString()
    /**
     * Regenerated as an upper-case UUID on every non-load-more request when type is 1, and cleared
     * to empty for other types. getPackageOrderList fills it when empty. Only types 1 and 4 send
     * it with the match request.
     */
    var pageSessionId = ""
    /**
     * Sent with every match request. Set to requestTimestamp when page 1 returns data, and on
     * refresh to the last response time before the new request goes out.
     */
    var firstRequestTimestamp = ""
    /**
     * Time of the last match response that carried data, as epoch milliseconds in text form.
     */
    var requestTimestamp = ""
    /**
     * One-based index of the next page to request. Reset to 1 on fresh loads and incremented in
     * showOrderListPage after each shown page, so it already points past the loaded pages when a
     * reload computes its size.
     */
    var pageIndex = 1
    var pageSize = 10
    var pageNum = 1
    /**
     * 1 for the plain list, 2 for the experiment list that follows the response's hasNext flag.
     * Recomputed on every match request and also used to pick the plug-in error handling.
     */
    var listMode = 1
    var autoRefresh = false
    var pendingRefresh = false
    var exposureEnabled = true
    var bannerShown = false
    /** The page header's data has been asked for (once per page). */
    var headerInited = false
    /** The list's first showing has been reported (once per page). */
    var driverReported = false
    var bannerRequestPending = false
    /**
     * Operation config response cached by getMatchBanners. Once non-null it is reused without
     * another request.
     */
    var mainMarketResponse: HiResponse<MainMarketInfo>? = null
    /**
     * Driver order the list matches against. Types other than 2, 3 and 4 send it as the type 1
     * parameter, and getPackageOrderList needs it non-empty.
     */
    var driverOrderId = ""
    var driveRouteListSource = "3"
    var planStartTime: String? = null
    var carpoolBeforeReplyListSource = ""
    var carpoolBeforeAfterListSource = ""
    var listSource = ""
    var sourceBeforeReply = ""
    var sourceAfterReply = ""
    /**
     * One-shot delivery coordinates set by setLocation. getMatchOrderList sends them once and then
     * resets both to 0.
     */
    var longitude = 0f
    var latitude = 0f
    var pendingConfirm = false
    /**
     * Route info supplied by the caller. Its journeyLineId, time option and match order feed the
     * request, and setMatchDriverInfo copies its route fields onto the list's driver info before
     * the pooling screen opens.
     */
    var matchDriverInfo: MatchDriverInfo? = null
    /**
     * Driver part of the last successful package response, read by buildPackageTrackParams.
     */
    var packageDriverInfo: PackageDriverInfo? = null

    val startTimeLiveData: MutableLiveData<String> = MutableLiveData()
    val passengerNumberLiveData: MutableLiveData<Int> = MutableLiveData(1)

    var startAddr: HitchRouteAddr? = null

    val startAddrLiveData: MutableLiveData<HitchRouteAddr> = MutableLiveData()

    var endAddr: HitchRouteAddr? = null

    val endAddrLiveData: MutableLiveData<HitchRouteAddr> = MutableLiveData()

    val switchTypeLiveData: MutableLiveData<Int> = MutableLiveData(1)

    val switchEnabledLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Rebuilt from every response that carries data. While it is empty, clickConfirmItem only
     * marks the order read and sends tracking.
     */
    val driverInfoLiveData: MutableLiveData<MatchDriverInfo> = MutableLiveData()

    val orderListLiveData: MutableLiveData<DriverMatchOrderList> = MutableLiveData()

    /**
     * Cleared whenever a package list loads successfully.
     */
    var packageIndexSet = hashSetOf<Int>()

    /**
     * Orders marked as read, oldest first, never more than ten. markOrderHasSee saves its contents
     * as the read record for the current scene.
     */
    val seenOrderQueue: Queue<DriverMatchOrderInfo> = LinkedList()

    /**
     * Cleared on every non-load-more request.
     */
    val mCacheOrderItemExposeMap: HashSet<String> by lazy { HashSet<String>() }

    val preCheckGreyResult: Boolean by lazy { false }

    /**
     * Destination or city filter chosen by the user. An item whose text is the all-destinations
     * label is sent as an empty destination.
     */
    var discoveryItem: HitchDiscoveryItem? = null

    /**
     * Only a refresh action produces an event; every other action is dropped.
     */
    fun dispatchUiAction(action: OrderListUIAction) {
        if (action is OrderListUIAction.RefreshUIAction) {
            submitSingleEvent(
                OrderListUISingleEvent.RefreshEvent(
                    action.isRefresh
                )
            )
        }
    }

    /**
     * 检查更多
     */
    fun initCheckMore() {
        // The driver's route decides which passenger group to use. With no driver info it assumes
        // the same city, and two missing city codes also count as equal.
        viewModelScope.launch {
            val jResponse = HitchDriverRepo.getDiscoveryListRequest()
            if (jResponse.isSuccess) {
                var isSameCity = true
                driverInfoLiveData.value?.let {
                    isSameCity = it.driverStartPos?.cityCode == it.driverEndPos?.cityCode
                }

                val hitchDiscoveryList = jResponse.data
                // Same-city routes take the nearby passengers and others the citywide ones. If the
                // chosen group is missing, no event is sent.
                val hitchDiscoveryInfo =
                    if (isSameCity) hitchDiscoveryList?.nearbyPassengers else hitchDiscoveryList?.citywidePassengers

                hitchDiscoveryInfo?.let {
                    submitSingleEvent(
                        OrderListUISingleEvent.JumpToCheckMoreOrderEvent(
                            isSameCity,
                            it
                        )
                    )
                }
            }
        }
    }

    /**
     * 加载数据
     */
    fun getMatchPageData(
        context: Context,
        isLoadMore: Boolean = false,
        isRefresh: Boolean = false,
        retryCallback: (() -> Unit)? = null,
        pageSize: Int = 10,
        scene: Int = 1,
        specialRequestV1: Boolean = false,
        hasLoadOrderGuids: List<String> = emptyList()
    ) {
        // A fresh load starts at page 1, renews the type 1 page session and forgets which items
        // were already exposed. Load-more keeps all three.
        if (!isLoadMore) {
            pageIndex = 1
            pageSessionId = if (type == 1) {
                UUID.randomUUID().toString().uppercase()
            } else {
                ""
            }
            mCacheOrderItemExposeMap.clear()
        }

        // The full loading indicator is only for a plain first load, not for load-more, refresh or
        // a retry.
        if (!isLoadMore && !isRefresh && retryCallback == null) {
            submitSingleEvent(OrderListUISingleEvent.MatchLoadingEvent(true))
        }

        // Refresh pins the list timestamp to the last response before the new request runs.
        // Because refresh also resets pageIndex to 1, getMatchOrderList overwrites it again when
        // data comes back.
        if (isRefresh) {
            firstRequestTimestamp = requestTimestamp
        }

        viewModelScope.launch {
            // 类型5、6且非拼车前时走往返行程列表
            val jResponse = if ((type != 5 && type != 6) || carPoolState == 1) {
                // A refresh sends an empty guid list; other loads pass the caller's guids through
                // unchanged.
                val guidList = if (isRefresh) emptyList<String>() else hasLoadOrderGuids
                // Arguments bind by position: scene becomes getMatchOrderList's pageNum and
                // specialRequestV1 its specialRequest flag.
                getMatchOrderList(guidList, pageSize, scene, specialRequestV1)
            } else {
                getDestAndBackJourneyList()
            }
            // Handling runs after the request returns, with the paging state and LiveData the
            // request may already have changed.
            handleMatchPageResponse(jResponse, isLoadMore, retryCallback, context)
        }
    }

    private fun handleMatchPageResponse(
        jResponse: HiResponse<DriverMatchOrderList>,
        isLoadMore: Boolean,
        retryCallback: (() -> Unit)?,
        context: Context,
    ) {
        // Sent before any other event for every outcome, carrying whether this was a load-more.
        submitSingleEvent(OrderListUISingleEvent.OrderInfoRequestEvent(isLoadMore))
        val orderList = jResponse.data
        if (jResponse.isSuccess && orderList != null) {
            // With a retry callback, a successful but empty page hands control back to the caller
            // and returns early, skipping the page events and hideLoading.
            retryCallback?.let {
                if (orderList.list.isNullOrEmpty()) {
                    it.invoke()
                    return
                }
            }
            onOrderListLoaded(orderList, isLoadMore)
            submitSingleEvent(OrderListUISingleEvent.NeedShowEmptyViewEvent(false, ""))
        } else if (jResponse.isSuccess && orderList == null) {
            submitSingleEvent(OrderListUISingleEvent.MatchLoadingEvent(false))
            submitSingleEvent(OrderListUISingleEvent.ShowEmptyEvent)
            submitSingleEvent(OrderListUISingleEvent.NeedShowEmptyViewEvent(false, ""))
        } else {
            // The plug-in error code gets dedicated handling, with a separate variant for listMode
            // 2, and shows the empty view with the server message. Every other failure becomes a
            // toast.
            if (jResponse.code == PlugInUtil.getPlugInErrorCode()) {
                if (listMode == 2) {
                    PlugInUtil.handlePlugInError(context, jResponse.msg, 2)
                } else {
                    PlugInUtil.handlePlugInError(context, jResponse.msg)
                }
                submitSingleEvent(OrderListUISingleEvent.MatchLoadingEvent(false))
                submitSingleEvent(OrderListUISingleEvent.NeedShowEmptyViewEvent(true, jResponse.msg))
            } else {
                // A null message becomes empty toast text.
                val msg = jResponse.msg.let {
                    it ?: ""
                }
                submitSingleEvent(OrderListUISingleEvent.ToastEvent(msg))
                submitSingleEvent(OrderListUISingleEvent.NeedShowEmptyViewEvent(false, ""))
            }
            // Every failure ends the refresh state.
            submitSingleEvent(OrderListUISingleEvent.RefreshEvent(false))
        }

        // Reached on every path except the empty-page retry above.
        hideLoading()
    }

    /**
     * 展示抬头和订单列表
     */
    private fun onOrderListLoaded(orderList: DriverMatchOrderList, isLoadMore: Boolean) {
        // Only non-load-more results clear the loading indicator; load-more leaves it untouched.
        if (!isLoadMore) {
            submitSingleEvent(OrderListUISingleEvent.MatchLoadingEvent(false))
        }
        showDriverHeader(orderList)
        showOrderListPage(orderList, isLoadMore)
    }

    /**
     * Copies the caller-supplied route line and end points onto the list's driver info, which
     * applyMatchOrderList built with an empty journeyLineId. Does nothing if either object is
     * missing.
     */
    private fun setMatchDriverInfo() {
        driverInfoLiveData.value?.let { mdi ->
            matchDriverInfo?.let {
                mdi.journeyLineId = it.journeyLineId
                mdi.driverStartPos = it.driverStartPos
                mdi.driverEndPos = it.driverEndPos
            }
        }
    }

    /**
     * 展示抬头
     */
    private fun showDriverHeader(orderList: DriverMatchOrderList) {
        // Header data comes straight from the response; the last field is always null here.
        submitSingleEvent(
            OrderListUISingleEvent.SetDriverHeaderDataEvent(
                orderList.startTime,
                orderList.startAddr,
                orderList.endAddr,
                orderList.passengerNumber,
                orderList.freeSeat,
                orderList.vehicleLicensePlateNum,
                orderList.vehicleModelName,
                orderList.vehicleColor,
                null
            )
        )
    }

    /**
     * Publishes one response into the LiveData fields and stamps each order with the current page
     * and the driver coordinate key that tracking reads later. Both request paths call it before
     * the response handler runs, so pageIndex is still the page just requested.
     */
    private fun applyMatchOrderList(orderList: DriverMatchOrderList, coordKey: String = "") {

        startTimeLiveData.value = orderList.startTime
        passengerNumberLiveData.value = orderList.passengerNumber
        startAddrLiveData.value = orderList.startAddr
        endAddrLiveData.value = orderList.endAddr

        // A merge type of -1 disables the switch; any other value enables it. setValue is
        // synchronous, so the value read back is the one just set.
        val switchType = getMergeType(orderList.deliverSwitch, orderList.economicSwitch)
        switchTypeLiveData.value = switchType
        val switchEnable = switchTypeLiveData.value == null || switchTypeLiveData.value != -1
        switchEnabledLiveData.value = switchEnable

        // A new object is created on each response, so fields that clickConfirmItem set on the old
        // one do not survive a reload.
        driverInfoLiveData.value = MatchDriverInfo().apply {
            driverGuid = orderList.driverJourneyId
            journeyLineId = ""
            driverStartPos = orderList.startAddr
            driverEndPos = orderList.endAddr
            firstPoolPaxDetail = primaryPaxJourney
            secondPoolPaxDetail = secondaryPaxJourney
            freLineIndex = orderList.freLineIndex
            reqid = orderList.reqid
            driverStartTime = orderList.startTime
            traceid = orderList.traceid
            this.carPoolState = this@OrderListVM.carPoolState
            pageSessionId = this@OrderListVM.pageSessionId
        }

        // coordKey is "lng,lat" only for types 2 and 3. Other types produce a bare comma, and the
        // dest-and-back path passes an empty key; tracking ignores both.
        orderList.list?.forEach {
            it.pageIndex = pageIndex
            it.ubtDriverStartPosition = coordKey
        }

        orderListLiveData.value = orderList

        val isSourceTypeOne = isSourceTypeOne()
        // Default hint used when the response has no modify-order lead text or that text is empty.
        val defaultHint = "正在寻找顺路订单"
        val modifyOrderHint =
            orderListLiveData.value?.modifyOrderLeadText?.takeIf { it.isNotEmpty() } ?: defaultHint
        submitSingleEvent(
            OrderListUISingleEvent.ShowModifyOrderEvent(
                isSourceTypeOne,
                modifyOrderHint
            )
        )
    }

    /**
     * Builds and sends the match-order request. It stores pageSize and pageNum, recomputes
     * listMode and uses up the one-shot delivery coordinates. When data comes back, it applies the
     * data and records the response timestamps.
     */
    private suspend fun getMatchOrderList(
        hasLoadOrderGuids: List<String> = emptyList(),
        pageSize: Int,
        pageNum: Int = 1,
        specialRequest: Boolean = false,
    ): HiResponse<DriverMatchOrderList> {
        this.pageSize = pageSize
        this.pageNum = pageNum

        var latStr = ""
        var lngStr = ""

        // Current location is only read for types 2 and 3; other types send empty coordinates.
        if (type == 2 || type == 3) {
            lngStr = LocationManager.getInstance().getCurrentLatLng().longitude.toString()
            latStr = LocationManager.getInstance().getCurrentLatLng().latitude.toString()
        }

        var requestType1Param: RequestType1Param? = null
        var requestType2Param: RequestType2Param? = null
        var requestType3Param: RequestType3Param? = null
        var requestType4Param: RequestType4Param? = null
        var page = ""
        // Exactly one parameter block is non-null per request. Types 1 and 4 also send the page
        // session id, the others an empty one. Unknown types fall back to the type 1 block.
        when (type) {
            1 -> {
                requestType1Param = RequestType1Param(driverOrderId)
                page = pageSessionId
            }
            2 -> {
                // No discovery item and the all-destinations item both end up as an empty
                // destination.
                val destination = discoveryItem?.let {
                    if ("全部目的地" == it.text) ""
                    else discoveryItem!!.text
                }
                requestType2Param = RequestType2Param(lngStr, latStr, destination.let { it ?: "" })
            }
            3 -> {
                // Sends the current location, the values from getLocationLng and getLocationLat,
                // and the chosen city code, or empty without an item.
                requestType3Param = RequestType3Param(lngStr, latStr, getLocationLng(), getLocationLat(), discoveryItem?.cityCode ?: "")
            }
            4 -> {
                val param = RequestType4Param()
                // timeRange is only the fallback; matchDriverInfo's selected time option wins
                // whenever matchDriverInfo exists.
                param.journeyLineId = matchDriverInfo?.journeyLineId ?: ""
                param.timeRange = timeRange
                matchDriverInfo?.let {
                    param.timeRange = it.timeOptionSelected
                }
                requestType4Param = param
                page = pageSessionId
            }
            else -> {
                requestType1Param = RequestType1Param(driverOrderId)
            }
        }

        // 列表模式：命中实验且默认排序时按筛选类型决定
        listMode = if (HitchABTestManager.isEnabled("hitch.journey.list") && rankType == 1) {
            // Example: with the experiment on, rankType 1 and orderFilterType 9 give listMode 2;
            // rankType 2 gives 1 whatever the filter.
            if (orderFilterType == 1 ||
                orderFilterType == 4 ||
                orderFilterType in 7..14
            ) {
                2
            } else {
                1
            }
        } else {
            1
        }

        // Special requests, including the reload after the second pre-check callback in
        // clickConfirmItem, always use list mode 1.
        if (specialRequest) {
            listMode = 1
        }

        // Special cards are only enabled for type 213.
        val enableSpecialCard = if (type == 213) 1 else 0
        // Read and then reset, so coordinates from setLocation go out with exactly one request;
        // later requests send "0.0".
        val deliverLng = longitude.toString()
        val deliverLat = latitude.toString()
        longitude = 0f
        latitude = 0f
        val jResponse = HitchDriverRepo.getDriverMatchOrderList(
            pageSessionId = page,
            pageIndex = pageIndex,
            requestType = type,
            pageSize = pageSize,
            sortType = rankType,
            filterType = orderFilterType,
            sortIndex = driverInfoLiveData.value?.freLineIndex?.toIntOrNull() ?: -1,
            timeRange = matchDriverInfo?.timeOptionSelected ?: 0,
            requestType1Param = requestType1Param,
            requestType2Param = requestType2Param,
            requestType3Param = requestType3Param,
            requestType4Param = requestType4Param,
            driverOrderId = driverOrderId,
            journeyLineId = matchDriverInfo?.journeyLineId ?: "",
            journeyId = matchDriverInfo?.matchOrder?.journeyId ?: "",
            matchType = matchDriverInfo?.matchOrder?.journeyType ?: 1,
            journeyTypeList = journeyTypes,
            requestList = hasLoadOrderGuids,
            firstRequestTimestamp = firstRequestTimestamp,
            listMode = listMode,
            enableSpecialCard = enableSpecialCard,
            deliverLng = deliverLng,
            deliverLat = deliverLat
        )
        val orderList = jResponse.data
        // Only responses with data touch state; a failure leaves timestamps and LiveData as they
        // were.
        orderList?.let {
            applyMatchOrderList(it, "$lngStr,$latStr")
            requestTimestamp = System.currentTimeMillis().toString()
            // pageIndex still holds the page just requested, since showOrderListPage advances it
            // afterwards.
            if (pageIndex == 1) {
                firstRequestTimestamp = requestTimestamp
            }
        }

        return jResponse
    }

    /**
     * Requests the there-and-back journey list from the stored start and end addresses and planned
     * time. It always asks for 10 items, and the caller's page size, scene and loaded guids play
     * no part.
     */
    private suspend fun getDestAndBackJourneyList(): HiResponse<DriverMatchOrderList> {
        val jResponse = HitchDriverRepo.getDestAndBackJourneyList(
            sourceCityCode = startAddr?.cityCode ?: "",
            targetCityCode = endAddr?.cityCode ?: "",
            startTime = planStartTime ?: "",
            localLat = startAddr?.lat ?: "",
            localLng = startAddr?.lon ?: "",
            targetLat = endAddr?.lat ?: "",
            targetLng = endAddr?.lon ?: "",
            type = type,
            page = pageIndex,
            pageSize = 10,
            sortType = rankType,
            poiName = discoveryItem?.let {
                // No discovery item and the all-destinations item both send an empty POI name.
                if ("全部目的地" == it.text) ""
                else discoveryItem!!.text
            } ?: "",
            localAdCode = startAddr?.adCode ?: "",
            targetAdCode = endAddr?.adCode ?: "",
            journeyTypeList = journeyTypes
        )

        // No coordinate key is passed, so these orders carry an empty driver start position for
        // tracking.
        jResponse.data?.let {
            applyMatchOrderList(it)
        }
        return jResponse
    }

    /**
     * 展示订单列表一页页面
     */
    private fun showOrderListPage(orderList: DriverMatchOrderList, isLoadMore: Boolean) {
        // Both branches build items the same way and differ in how they detect the end of the
        // list. Mode 1 treats an empty page as the end; mode 2 follows the response's hasNext
        // flag.
        val isOrderListEmpty = orderList.list.isNullOrEmpty()
        if (listMode == 1) {
            if (!isOrderListEmpty) {
                // Read marks restart on a fresh load; load-more adds to the marks from earlier
                // pages.
                if (!isLoadMore) {
                    seenOrderQueue.clear()
                }
                //设置已读
                val guid = DBAccessor.getInstance().getUserAccessor().getUserGuid()
                val orderSeeList: List<DriverOrderSee>? = JsonUtils.fromJsonList(
                    when (computeSceneKey()) {
                        1 -> HitchSp.getDataSp().driverOrderHasSeeDataForInCity
                        2 -> HitchSp.getDataSp().driverOrderHasSeeDataForCrossCity
                        3 -> HitchSp.getDataSp().driverOrderHasSeeDataForInCityCommon
                        4 -> HitchSp.getDataSp().driverOrderHasSeeDataForInCityTemporary
                        5 -> HitchSp.getDataSp().driverOrderHasSeeDataForInCityCarpooling
                        else -> null
                    },
                    DriverOrderSee::class.java
                )
                val list = arrayListOf<HitchMatchDriverEntity>()
                orderList.list?.forEach { matchEntity ->
                    orderSeeList?.forEach {
                        if (guid == it.guid) {
                            // Only records of the signed-in user mark an order, and at most ten
                            // orders per list get marked, counting those from earlier pages.
                            if (it.journeyId == matchEntity.journeyId && seenOrderQueue.size < 10) {
                                matchEntity.hasSee = true
                                seenOrderQueue.offer(matchEntity)
                            }
                        }
                    }
                    list.add(
                        when (matchEntity.journeyType) {
                            2 -> {
                                HitchMatchDriverEntity(8, matchEntity)
                            }
                            3 -> {
                                HitchMatchDriverEntity(11, matchEntity)
                            }
                            4 -> {
                                HitchMatchDriverEntity(16, matchEntity)
                            }
                            else -> {
                                HitchMatchDriverEntity(1, matchEntity)
                            }
                        }
                    )
                }
                submitSingleEvent(OrderListUISingleEvent.ShowDriverOrderListEvent(list, isLoadMore))

                // Advanced only after a non-empty page.
                pageIndex++
            } else {
                // Example: an empty first page (pageIndex 1) shows the empty state, while an empty
                // page after one loaded page (pageIndex 2) shows no-more-data.
                if (pageIndex > 1) {
                    submitSingleEvent(OrderListUISingleEvent.NoMoreDataEvent)
                } else {
                    submitSingleEvent(OrderListUISingleEvent.ShowEmptyEvent)
                }
            }
        } else {
            // In mode 2 the server's hasNext decides whether the list has ended, independent of
            // whether this page had items.
            val hasNext = orderList.hasNext
            if (!isOrderListEmpty) {

                if (!isLoadMore) {
                    // Same read-mark restoration as mode 1, restarting only on a fresh load.
                    seenOrderQueue.clear()
                }
                //设置已读
                val guid = DBAccessor.getInstance().getUserAccessor().getUserGuid()
                val orderSeeList: List<DriverOrderSee>? = JsonUtils.fromJsonList(
                    when (computeSceneKey()) {
                        1 -> HitchSp.getDataSp().driverOrderHasSeeDataForInCity
                        2 -> HitchSp.getDataSp().driverOrderHasSeeDataForCrossCity
                        3 -> HitchSp.getDataSp().driverOrderHasSeeDataForInCityCommon
                        4 -> HitchSp.getDataSp().driverOrderHasSeeDataForInCityTemporary
                        5 -> HitchSp.getDataSp().driverOrderHasSeeDataForInCityCarpooling
                        else -> null
                    },
                    DriverOrderSee::class.java
                )
                val list = arrayListOf<HitchMatchDriverEntity>()
                orderList.list?.forEach { matchEntity ->
                    orderSeeList?.forEach {
                        if (guid == it.guid) {
                            if (it.journeyId == matchEntity.journeyId && seenOrderQueue.size < 10) {
                                matchEntity.hasSee = true
                                seenOrderQueue.offer(matchEntity)
                            }
                        }
                    }
                    list.add(
                        when (matchEntity.journeyType) {
                            2 -> {
                                HitchMatchDriverEntity(8, matchEntity)
                            }
                            3 -> {
                                HitchMatchDriverEntity(11, matchEntity)
                            }
                            4 -> {
                                HitchMatchDriverEntity(16, matchEntity)
                            }
                            else -> {
                                HitchMatchDriverEntity(1, matchEntity)
                            }
                        }
                    )
                }

                submitSingleEvent(OrderListUISingleEvent.ShowDriverOrderListEvent(list, isLoadMore))

                // The page is shown first; when hasNext is false, no-more-data follows in the same
                // pass.
                pageIndex++
                if (!hasNext) {
                    submitSingleEvent(OrderListUISingleEvent.NoMoreDataEvent)
                }
            } else {

                // An empty page that still has a next page posts an empty list and advances
                // pageIndex, so the next load-more asks for the following page instead of ending
                // the list.
                if (hasNext) {
                    submitSingleEvent(
                        OrderListUISingleEvent.ShowDriverOrderListEvent(
                            arrayListOf(),
                            isLoadMore
                        )
                    )
                    pageIndex++
                    return
                }

                if (pageIndex > 1) {
                    submitSingleEvent(OrderListUISingleEvent.NoMoreDataEvent)
                } else {
                    submitSingleEvent(OrderListUISingleEvent.ShowEmptyEvent)
                }
            }
        }
    }

    /**
     * 处理营销banner
     */
    fun getMatchBanners(context: Context, orderList: List<HitchMatchDriverEntity>) {
        // Works on the items already in the adapter list; an empty list gets no banners.
        if (orderList.isEmpty()) {
            return
        }
        // The first call fetches and caches the config; later calls bind from the cache right
        // away.
        val response = mainMarketResponse
        if (response != null) {
            bindMatchBanners(response, orderList)
            return
        }
        viewModelScope.launch {
            mainMarketResponse = HitchMarketRepo.getMainPageOperationConfig(context, 2, false)
            bindMatchBanners(mainMarketResponse, orderList)
        }
    }

    private fun bindMatchBanners(
        response: HiResponse<MainMarketInfo>?,
        orderList: List<HitchMatchDriverEntity>,
    ) {

        // Computes where banner cards go and posts them all in one insert event. Nothing happens
        // without banners.
        val bannerItem = response?.data?.driverMatchBanners
        if (bannerItem == null || bannerItem.banners.isNullOrEmpty()) {
            return
        }

        val appendCard = bannerItem.cardClosable
        val isInterval = bannerItem.showRepeatable
        // firstShowLocation is one-based; curIndex is the zero-based slot of the first banner.
        var curIndex = bannerItem.firstShowLocation - 1
        val intervalLocation = bannerItem.intervalShowLocation
        val size = orderList.size
        val bannerList = bannerItem.banners
        var needInsertBanners = false
        var needCount = 0
        val activityId = bannerItem.activityGuid ?: ""
        // Page code carried by each banner. The special-page and fallback flags take precedence
        // over type.
        val page = when {
            specialPageFlag -> "5"
            fallbackMode -> "1"
            type == 1 -> "1"
            type == 2 -> "3"
            type == 3 -> "4"
            type == 4 -> "2"
            else -> "6"
        }
        var lastSpecialItemIndex = -1
        // Scans from the end for the last banner card (item type 7) already in the list.
        for (i in orderList.size - 1 downTo 0) {
            if (orderList[i].type == 7) {
                lastSpecialItemIndex = i
                break
            }
        }

        if (lastSpecialItemIndex == -1) {//不追加，当没有插入特殊元素的时候
            // No banner yet, so the first slot is clamped to the list size. Example: with 10
            // items, firstShowLocation 3 and intervalShowLocation 4, repeating gives curIndex 2
            // and needCount (10-2)/4+1 = 3 banners at 2, 7 and 12. Not repeating gives one banner
            // at 2.
            curIndex = if (size < curIndex) size else curIndex
            needInsertBanners = true
            if (!isInterval) {
                needCount = 1
            } else {
                needCount = (size - curIndex) / intervalLocation + 1
            }
        } else {
            // Banners already present: a one-time banner adds nothing, and a repeating one
            // continues after the last. Example: with 10 items, the last banner at 5 and interval
            // 4, curIndex is 10 and needCount is (10-5)/4+1 = 2, at slots 10 and 15.
            if (!isInterval) {
                needInsertBanners = false
            } else {
                curIndex = lastSpecialItemIndex + intervalLocation + 1
                needCount = (size - lastSpecialItemIndex) / intervalLocation + 1
                needInsertBanners = true
            }
        }

        if (needInsertBanners) {
            val bannerEntities = ArrayList<HitchMatchDriverEntity>()
            for (i in 0 until needCount) {
                val matchBannerEntity = MatchBannerEntity()
                matchBannerEntity.isNeedClose = appendCard
                // Slots are interval+1 apart, leaving intervalLocation orders between consecutive
                // banners.
                matchBannerEntity.index = curIndex + (intervalLocation + 1) * i
                matchBannerEntity.banners = bannerList
                matchBannerEntity.page = page
                matchBannerEntity.activityId = activityId
                // A slot holding an item of type 2 or 5 moves one place down; the slots after it
                // keep their positions.
                if (isSpecialCardAt(matchBannerEntity.index, orderList)) {
                    matchBannerEntity.index += 1
                }
                bannerEntities.add(
                    HitchMatchDriverEntity(
                        7,
                        bannerInfo = matchBannerEntity
                    )
                )
            }
            submitSingleEvent(OrderListUISingleEvent.InsertBannerCardsEvent(bannerEntities))
        }
    }

    private fun isSpecialCardAt(
        index: Int,
        orderList: List<HitchMatchDriverEntity>,
    ): Boolean {
        // Indices outside the list are never special.
        if (index in orderList.indices) {
            val entity = orderList[index]
            return entity.type == 2 || entity.type == 5
        }
        return false
    }

    /**
     * 标记订单已读并保存已读记录
     */
    private fun markOrderHasSee(orderInfo: DriverMatchOrderInfo) {
        // Already-read orders change nothing and write nothing.
        if (orderInfo.hasSee) {
            return
        }
        orderInfo.hasSee = true
        seenOrderQueue.offer(orderInfo)
        // Keeps the queue at ten: an eleventh mark evicts the oldest order and clears its flag.
        if (seenOrderQueue.size > 10) {
            seenOrderQueue.poll()?.hasSee = false
        }

        // Snapshot taken on the calling thread before the IO coroutine starts, so the write uses
        // the queue as it is now.
        val seenOrders = seenOrderQueue.toList()
        viewModelScope.launch(Dispatchers.IO) {
            val localList = arrayListOf<DriverOrderSee>()
            seenOrders.forEach {
                val guid = DBAccessor.getInstance()?.getUserAccessor()?.getUserGuid()
                localList.add(DriverOrderSee(guid ?: "", it.journeyId))
            }
            // Writes the whole read set to the scene's store, replacing earlier contents; scene 6
            // writes nothing. computeSceneKey runs inside the IO coroutine, reading type and
            // carPoolState at that moment.
            when (computeSceneKey()) {
                1 -> {
                    HitchSp.getDataSp().driverOrderHasSeeDataForInCity = JsonUtils.toJson(localList)
                }
                2 -> {
                    HitchSp.getDataSp().driverOrderHasSeeDataForCrossCity = JsonUtils.toJson(localList)
                }
                3 -> {
                    HitchSp.getDataSp().driverOrderHasSeeDataForInCityCommon = JsonUtils.toJson(localList)
                }
                4 -> {
                    HitchSp.getDataSp().driverOrderHasSeeDataForInCityTemporary = JsonUtils.toJson(localList)
                }
                5 -> {
                    HitchSp.getDataSp().driverOrderHasSeeDataForInCityCarpooling = JsonUtils.toJson(localList)
                }
            }
        }
    }

    /**
     * 点击订单埋点
     */
    private fun trackOrderExposure(order: DriverMatchOrderInfo, position: Int, groupIndex: Int) {
        // Sends one detail event for every clicked order, then either a journey-type-2 event or a
        // second detail event with more list context.
        val departureLat = order.startAddr?.lat ?: ""
        val departureLon = order.startAddr?.lon ?: ""
        val destinationLat = order.endAddr?.lat ?: ""
        val destinationLon = order.endAddr?.lon ?: ""
        val departTime = order.startTime
        val passenger = order.passengerCount
        val orderId = order.journeyId
        val matching = order.hitchPercent
        val isShare = order.isCarPool
        val drivorderId = driverOrderId
        val matchOrderInfoUbtEntity = MatchOrderInfoUbtEntity()
        matchOrderInfoUbtEntity.departureLat = departureLat
        matchOrderInfoUbtEntity.departureLon = departureLon
        matchOrderInfoUbtEntity.destinationLat = destinationLat
        matchOrderInfoUbtEntity.destinationLon = destinationLon
        matchOrderInfoUbtEntity.departTime = departTime
        matchOrderInfoUbtEntity.passenger = passenger.toString()
        matchOrderInfoUbtEntity.orderId = orderId
        matchOrderInfoUbtEntity.orderNum = position
        matchOrderInfoUbtEntity.matching = matching.toString()
        matchOrderInfoUbtEntity.setIsShare(isShare == 1)
        // Request and trace ids are only sent for type 1.
        if (type == 1) {
            matchOrderInfoUbtEntity.reqid = driverInfoLiveData.value?.reqid.let { it ?: "" }
            matchOrderInfoUbtEntity.pageSessionId = pageSessionId
            matchOrderInfoUbtEntity.traceid = driverInfoLiveData.value?.traceid.let { it ?: "" }
        }
        when (type) {
            1 -> matchOrderInfoUbtEntity.drivorderId = drivorderId
            // Types 4, 5 and 6 set an empty line id; other types leave the field as it is.
            4, 5, 6 -> matchOrderInfoUbtEntity.lineId = ""
            else -> {
            }
        }
        // 起点或终点坐标缺失时不上报
        val endLocation = "${order.endAddr?.lon ?: ""},${order.endAddr?.lat ?: ""}"
        // A coordinate pair missing either part has a leading or trailing comma and is sent as
        // empty. Example: a missing lon with lat 30.1 gives ",30.1", which is dropped.
        val endLocationStr =
            if (endLocation.startsWith(",") || endLocation.endsWith(",")) null else endLocation
        val startLocation = "${order.startAddr?.lon ?: ""},${order.startAddr?.lat ?: ""}"
        val startLocationStr =
            if (startLocation.startsWith(",") || startLocation.endsWith(",")) null else startLocation
        val startDeviationKm = order.startDistance
        val endDeviationKm = order.endDistance
        // Negative and zero rates are both reported as empty.
        val rate = Math.max(order.hitchPercent, 0.0).let {
            if (it == .0) {
                null
            } else {
                it
            }
        }
        val endCityCode = order.endAddr?.cityCode ?: ""
        val startCityCode = order.startAddr?.cityCode ?: ""
        val endTime = order.endPlanStartTime
        val startTime = order.startPlanStartTime
        val driverProFarePrice = order.price.toString()
        val driverProPoolFarePrice = order.driverProPoolFarePrice.toString()
        // pageNum and rank are floored at 1, and rank is the one-based position; for example,
        // position 0 gives rank 1.
        val ubtParams = hashMapOf(
            "PassengerEndLocation" to (endLocationStr ?: ""),
            "PassengerStartLocation" to (startLocationStr ?: ""),
            "passenger_start_address_distance" to startDeviationKm,
            "passenger_end_address_distance" to endDeviationKm,
            "hitchRate" to (rate?.toString() ?: ""),
            "end_plan_start_time" to endTime,
            "start_plan_start_time" to startTime,
            "driverProFarePrice" to driverProFarePrice,
            "driverProPoolFarePrice" to driverProPoolFarePrice,
            "endCityCode" to endCityCode,
            "startCityCode" to startCityCode,
            "pax_journey_guid" to orderId,
            "isNew" to if (order.hasNewTag) "1" else "0",
            "source_before_reply" to sourceBeforeReply,
            "pageNum" to Math.max(order.pageIndex, 1).toString(),
            "rank" to Math.max(position + 1, 1).toString(),
            "pageSessionId" to sessionId
        )
        // Driver fields come from the list's current driver info; missing values become empty
        // strings.
        ubtParams["driv_journey_guid"] = driverInfoLiveData.value?.driverGuid.let { it ?: "" }
        ubtParams["driv_route_guid"] = driverInfoLiveData.value?.journeyLineId.let { it ?: "" }
        val driverEnd =
            "${driverInfoLiveData.value?.driverEndPos?.lon ?: ""},${driverInfoLiveData.value?.driverEndPos?.lat ?: ""}"
        val r = if (driverEnd.startsWith(",") || driverEnd.endsWith(",")) null else driverEnd
        ubtParams["DriverEndLocation"] = r ?: ""
        val driverStart =
            "${driverInfoLiveData.value?.driverStartPos?.lon ?: ""},${driverInfoLiveData.value?.driverStartPos?.lat ?: ""}"
        val r2 = if (driverStart.startsWith(",") || driverStart.endsWith(",")) null else driverStart
        ubtParams["DriverStartLocation"] = r2 ?: ""
        ubtParams["driverPlanStartTime"] = driverInfoLiveData.value?.driverStartTime.let { it ?: "" }
        ubtParams["is_already_car_pool"] = if (carPoolState == 2) "1" else "0"
        ubtParams["list_pax_journey_num"] = groupIndex.toString()
        ubtParams["endBussinessArea"] = order.endAddr?.poiInfo ?: ""

        // When the driver info has no usable start, the coordinate key stamped on the order by
        // applyMatchOrderList is used instead, unless it is empty or missing a part.
        if (TextUtils.isEmpty(ubtParams["DriverStartLocation"])) {
            order.ubtDriverStartPosition.let {
                var position: String? = it
                if (TextUtils.isEmpty(it) || it!!.startsWith(",") || it.endsWith(",")) {
                    position = null
                }
                position?.let { location ->
                    ubtParams["DriverStartLocation"] = location
                }
            }
        }

        // An empty or literal "null" business area falls back to the order's end position name,
        // under the same test.
        if (TextUtils.isEmpty(ubtParams["endBussinessArea"]) || "null" == ubtParams["endBussinessArea"]) {
            order.endPositionName?.let { str ->
                var area: String? = str
                if (TextUtils.isEmpty(str) || "null" == str) {
                    area = null
                }
                area?.let {
                    ubtParams["endBussinessArea"] = it
                }
            }
        }

        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIVER_SEEK_ORDER_CONTENT_NEW,
            ubtParams
        )

        // journeyType 2 gets its own event, with sub_biz_type 2 for subBizType 101 and 1
        // otherwise; all other types get the second detail event.
        if (order.journeyType == 2) {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_EXPRESS_DRIVER_SEEK_LIST_HBIRD_ORDER,
                "hbird_order_show_source" to "7",
                "sub_biz_type" to if (order.subBizType == 101) "2" else "1"
            )
        } else {
            // city_tab_type is 1 when the start and end city codes match, including when both are
            // missing, and 2 otherwise.
            val params = hashMapOf(
                "driv_journey_guid" to (driverInfoLiveData.value?.driverGuid.let { it ?: "" }),
                "card_rank" to (position + 1).toString(),
                "rank" to (position + 1).toString(),
                "source" to getSourceCode(),
                "user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId().let { it ?: "" }),
                "city_tab_type" to if (order.startAddr?.cityCode == order.endAddr?.cityCode) "1" else "2",
                "pax_journey_guid" to orderId,
                "chosen_filter" to mapChosenFilter().toString(),
                "drive_route_list_source" to driveRouteListSource,
                "exclusive_price" to driverProFarePrice,
                "journey_type" to order.journeyType.toString(),
                "driverPlanStartTime" to (driverInfoLiveData.value?.driverStartTime ?: ""),
                "start_start_distance" to startDeviationKm,
                "earliest_plan_start_time" to startTime,
                "carpool_before_reply_list_source" to carpoolBeforeReplyListSource,
                "latest_plan_start_time" to endTime,
                "shared_price" to driverProPoolFarePrice,
                "end_end_distance" to endDeviationKm,
                "driv_journey_guid" to (driverInfoLiveData.value?.driverGuid.let { it ?: "" })
            )
            // Prefers the short address, then the long one, then empty; the variable is reused for
            // the end address.
            var r3 = order.startAddr?.shortAddr.let { str ->
                str ?: order.startAddr?.longAddr.let { it ?: "" }
            }
            params["passenger_start_address"] = r3

            r3 = order.endAddr?.shortAddr.let { str ->
                str ?: order.endAddr?.longAddr.let { it ?: "" }
            }
            params["passenger_end_address"] = r3

            params["carpool_before_after_list_source"] = carpoolBeforeAfterListSource
            params["session_id"] = sessionId
            // Non-positive rates become empty here too.
            params["hitch_rate"] = order.hitchPercent.takeIf { it > 0.0 }?.toString() ?: ""
            params["isNew"] = if (order.hasNewTag) "1" else "0"
            params["PageNum"] = Math.max(order.pageIndex, 1).toString()
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_DRIVER_SEEK_ORDER_CONTENT,
                params
            )
        }
    }

    /**
     * 点击订单条目
     */
    fun clickConfirmItem(
        context: Context,
        orderInfo: DriverMatchOrderInfo,
        position: Int,
        adapterDataSize: Int,
        packageListSize: Int,
        hasLoadOrderGuids: List<String>,
    ) {
        // The read mark and tracking happen even when there is no driver info to open a detail
        // with.
        markOrderHasSee(orderInfo)

        // The clicked order's context is written into the shared driver info object, which is also
        // what the next screen receives.
        driverInfoLiveData.value?.let { info ->
            info.matchOrder = orderInfo
            info.type = type
            info.index = position
            info.sortType = rankType
            info.timeOptionSelected = timeRange
            if (orderInfo.hitchPercent > 0) {
                info.hitchPercent = orderInfo.hitchPercent
            }
            info.beforeUbt = UbtDriverBeforeEntity(position + 1, adapterDataSize)

            // Pre-checks the single clicked journey. The first callback opens a screen and the
            // second reloads the lists. Either screen needs context to be an Activity, and both
            // pass 201 as the request code.
            PreCheckOrderDetailManager().preCheckOrderDetail(
                context,
                arrayListOf(orderInfo.journeyId),
                {
                    when (carPoolState) {
                        1 -> {
                            // Pooling from a caller route needs the route line and end points
                            // copied in first.
                            setMatchDriverInfo()
                            HitchDriverPoolingActivity.startWithDriverInfo(
                                context as Activity,
                                info,
                                matchDriverInfo,
                                201
                            )
                        }
                        2 -> {
                            HitchDriverPoolingActivity.startForResult(
                                context as Activity,
                                info,
                                201
                            )
                        }
                        else -> {
                            // Any other state sends the there-and-back search inputs to the detail
                            // screen, with the all-destinations item sent as an empty name.
                            val destBackInfo = DestAndBackRequestInfo().apply {
                                val startAddr = this@OrderListVM.startAddr
                                val endAddr = this@OrderListVM.endAddr
                                this.startAddr = startAddr
                                this.endAddr = endAddr
                                this.planStartTime = this@OrderListVM.planStartTime.let { it ?: "" }
                                val discoverItem = discoveryItem?.let {
                                    if ("全部目的地" == it.text) {
                                        ""
                                    } else discoveryItem!!.text
                                }
                                this.poiName = discoverItem.let { it ?: "" }
                            }
                            info.destBackInfo = destBackInfo
                            HitchOrderDetailDriverActivity.startFromActivity(
                                context as Activity,
                                info,
                                true,
                                requestCode = 201
                            )
                        }
                    }
                },
                {
                    // Package orders reload only when enabled and the main list has items; the
                    // animation event fires only when packages are already showing.
                    if (packageEnabled && adapterDataSize > 0) {
                        if (packageListSize > 0) {
                            submitSingleEvent(OrderListUISingleEvent.PackageListAnimalEvent(2))
                        }
                        getPackageOrderList()
                    }

                    // Reloads as many orders as were loaded, in one page, unless that exceeds the
                    // configured maximum (20 by default), in which case it loads 10. Example:
                    // pageIndex 3 gives 20, which stays 20; pageIndex 4 gives 30, which drops to
                    // 10; pageIndex 1 gives 0, which becomes 10.
                    val loadSize = (pageIndex - 1) * 10
                    val maxSize = MainConfigMgr.getMainConfig(context)?.pickOrderListMaxSize ?: 20
                    val pageSize = if (loadSize > maxSize) 10 else (pageIndex - 1) * 10
                    // A refresh with scene 2 and the special flag, so listMode is forced to 1.
                    // Because isRefresh is true, getMatchPageData replaces the guids passed here
                    // with an empty list.
                    getMatchPageData(
                        context, false, true, null,
                        if (pageSize <= 0) 10 else pageSize,
                        2, true, hasLoadOrderGuids
                    )
                }
            )
        }

        // adapterDataSize is reported as the list item count.
        trackOrderExposure(orderInfo, position, adapterDataSize)
    }

    fun getPackageOrderList() {
        viewModelScope.launch {
            // The session id is created before the enabled check, so it exists even when no
            // package request follows.
            if (pageSessionId.isEmpty()) {
                pageSessionId = UUID.randomUUID().toString().uppercase()
            }
            if (!packageEnabled || driverOrderId.isEmpty()) return@launch
            val jResponse = HitchDriverRepo.getPackageOrderByDriverOrder(driverOrderId, pageSessionId)
            if (jResponse.isSuccess) {
                val packageList = jResponse.data?.packages
                submitSingleEvent(OrderListUISingleEvent.ShowPackageOrderListEvent(packageList))
                packageDriverInfo = jResponse.data?.driver
                // Cleared only after a successful load.
                packageIndexSet.clear()
            } else {
                // A failure posts a null list.
                submitSingleEvent(OrderListUISingleEvent.ShowPackageOrderListEvent(null))
            }
        }
    }

    /**
     * 包车订单埋点信息
     */
    fun buildPackageTrackParams(pkgIndex: Int, packageOrderInfo: PackageOrderInfo?): HashMap<String, String> {
        // Sums only positive pool prices. Missing prices count as 0, and a missing passenger list
        // gives 0.
        val totalAmount = packageOrderInfo?.passengers
            ?.map { it.driverProPoolFarePrice ?: 0 }
            ?.filter { it > 0 }
            ?.sum() ?: 0
        // Sums passenger counts the same way but without a default, so a missing list reaches the
        // map as the text null.
        val totalPaxCount = packageOrderInfo?.passengers
            ?.map { it.passengerCount ?: 0 }
            ?.filter { it > 0 }
            ?.sum()
        val startLoc = "${packageDriverInfo?.startAddr?.lon ?: ""},${packageDriverInfo?.startAddr?.lat ?: ""}"
        val endLoc = "${packageDriverInfo?.endAddr?.lon ?: ""},${packageDriverInfo?.endAddr?.lat ?: ""}"
        val bounty = packageOrderInfo?.totalBounty?.let {
            it
        } ?: 0

        return hashMapOf<String, String>(
            "bonus_amount" to bounty.toString(),
            "pageSessionId" to pageSessionId,
            "source_before_reply" to sourceBeforeReply,
            "driv_journey_guid" to (driverInfoLiveData.value?.driverGuid.let { it ?: "" }),
            "driv_route_guid" to (driverInfoLiveData.value?.journeyLineId.let { it ?: "" }),
            "driv_user_guid" to (DBAccessor.getInstance()?.getUserAccessor()?.getUserGuid().let { it ?: "" }),
            "driver_user_new_id" to (DBAccessor.getInstance()?.getUserAccessor()?.getUserNewId().let { it ?: "" }),
            "rank" to (pkgIndex + 1).toString(),
            "rank_type" to rankType.toString(),
            "driverProPoolFarePrice" to totalAmount.toString(),
            // The passenger's departure window as the package card shows it.
            "start_plan_start_time" to (packageOrderInfo?.passengers?.getOrNull(0)?.detailStartTimeShow ?: ""),
            "end_plan_start_time" to (packageOrderInfo?.passengers?.getOrNull(0)?.detailStartTimeShow ?: ""),
            "driverPlanStartTime" to (packageDriverInfo?.startTime.let { it ?: "" }),
            "hitchRate" to packageOrderInfo?.hitchPercent.let { it ?: 0.0 }.toString(),
            "DriverStartLocation" to startLoc,
            "DriverEndLocation" to endLoc,
            "first_passenger_order_id" to (packageOrderInfo?.passengers?.getOrNull(0)?.journeyId ?: ""),
            "second_passenger_order_id" to (packageOrderInfo?.passengers?.getOrNull(1)?.journeyId ?: ""),
            "package_order_num" to (packageOrderInfo?.passengers?.size ?: 0).toString(),
            "package_passenger_num" to totalPaxCount.toString(),
            "package_id" to (packageOrderInfo?.packageId.let { it ?: "" })
        )
    }

    /**
     * 已读记录对应的存储场景
     */
    fun computeSceneKey(): Int {
        // Type is checked before pooling state, so type 2 always maps to 1 and type 3 to 2. Key 6
        // has no read store, so its orders are neither restored nor saved as read.
        return when {
            type == 2 -> 1
            type == 3 -> 2
            carPoolState == 1 -> 5
            carPoolState == 0 && type == 1 -> 4
            carPoolState == 0 && type == 4 -> 3
            else -> 6
        }
    }

    /**
     * 埋点来源
     */
    fun getSourceCode(): String {
        // Pooling state decides first: 1 uses homogeneity of the type, 2 a fixed code, and any
        // other state the type itself.
        return when {
            carPoolState == 1 -> homogeneity(type).toString()
            carPoolState == 2 -> "1001"
            else -> type.toString()
        }
    }

    fun mapChosenFilter(): Int {
        // Translates rankType into the tracking filter code: 2 gives 3, 3 gives 4, 4 gives 2 and
        // anything else 1.
        return when (rankType) {
            2 -> 3
            3 -> 4
            4 -> 2
            else -> 1
        }
    }

    /**
     * False while no list has loaded.
     */
    fun isSourceTypeOne() = orderListLiveData.value?.sourceType == 1

    /**
     * OrderListState is referenced as an object, so the state never changes; the screen is driven
     * through single events.
     */
    override fun initState(): OrderListState {
        return createOrderListState()
    }

    fun createOrderListState(): OrderListState {
        return OrderListState
    }

    /**
     * Used only by the next match request, which then resets both to 0.
     */
    fun setLocation(longitude: Float, latitude: Float) {
        this.longitude = longitude
        this.latitude = latitude
    }

    /**
     * Every action goes through dispatchUiAction, where only refresh has an effect.
     */
    override fun handleAction(action: OrderListUIAction) {
        dispatchUiAction(action)
    }
}
