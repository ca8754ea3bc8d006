/*
 * Loads and publishes the driver home-page list of matching orders, and reports the list and its
 * clicks and exposures through HitchUbt. The header's tab and condition selection become the
 * request type (cityTabType) and the sort type (filterType). refresh then either requests one page
 * of matching orders or, for a city found in the cached city config, calls a discover endpoint,
 * and writes an ApiResult into matchOrderListLD. onHeadStateChanged, refreshOnLocationChange and
 * direct calls all lead to refresh, which cancels the previous load so that only the latest one
 * publishes. Click coordinates and a one-shot exposure runnable are set by UI-facing methods and
 * used once inside the next regular-city refresh.
 */
package com.cytavel.hitch.business.main.driver.auth.vm

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.common.model.entity.CommonCityConfigEntity
import com.cytavel.hitch.business.main.driver.model.api.DriverDiscoverRequest
import com.cytavel.hitch.business.main.driver.model.entity.CommercialArea
import com.cytavel.hitch.business.main.driver.view.HitchDriverHomeOrderMatchHeadLayout.HitchDriverHomeOrderMatchHeadState
import com.cytavel.hitch.business.main.driver.view.HitchDriverHomeOrderMatchLayout.ApiResult
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDriverOrderSeeManager
import com.cytavel.hitch.utils.getAdCode
import com.cytavel.hitch.utils.getCityCode
import com.cytavel.hitchplatform.utils.getAllTypes
import com.cytavel.mapbundle.LocationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min

/**
 * Because this is an AndroidViewModel, the refresh and mark-as-seen coroutines launched in
 * viewModelScope are cancelled when the model is cleared.
 */
class HitchDriverHomeMatchOrderVM(context: Application) : AndroidViewModel(context) {
    /**
     * Holds the last header state received; its only use is telling the first onHeadStateChanged
     * call (still null) apart from later ones.
     */
    private var headState: HitchDriverHomeOrderMatchHeadState? = null
    /**
     * These are click coordinates from setPendingLocation. The next regular-city refresh sends
     * them once as clickLon/clickLat and then zeroes them, so an unset value goes out as "0.0".
     */
    private var pendingLongitude: Float = 0f
    private var pendingLatitude: Float = 0f

    /**
     * Sort type sent with the list request. It is 1 unless a header condition is selected: index 0
     * gives 3, index 1 gives 4 and index 2 gives 2.
     */
    var filterType = 1
    /**
     * Request type: 2 for the first header tab and 3 when mTabSelectedIndex is 1. Type 3 selects
     * RequestType3Param or the cross-city discover call; any other value selects RequestType2Param
     * or the in-city call.
     */
    var cityTabType = 2
    /**
     * Handle of the running refresh coroutine, cancelled by each new refresh so that an older
     * response cannot overwrite a newer one.
     */
    private var refreshJob: Job? = null
    /**
     * City and ad codes as of the last request that returned, seeded in init. They are not updated
     * when refresh stops early for lack of a location.
     */
    private var lastCityCode: String
    private var lastAdCode: String
    /**
     * One-shot exposure created on the first header state. The next regular-city refresh runs it;
     * a compliance-branch refresh or any later header state drops it without running it.
     */
    private var pendingRunnable: Runnable? = null
    val context: Application = context

    /**
     * This is the single output the UI observes. It is written only from viewModelScope
     * coroutines, which run on the main dispatcher, as the LiveData value setter requires.
     */
    val matchOrderListLD: MutableLiveData<ApiResult> by lazy {
        MutableLiveData<ApiResult>()
    }

    /**
     * Converts a request type to the reported city_tab_type: 2 becomes 1, and any other value (for
     * example 3) becomes 2.
     */
    private fun toCityTabType(tabType: Int): Int {
        return if (tabType == 2) {
            1
        } else {
            2
        }
    }

    /**
     * Converts a sort type to the reported chosen_filter code: 1→1, 2→3, 3→4, 4→2, and unknown
     * values →1. For example, the first header condition sets filterType 3, which is reported as
     * 4.
     */
    private fun toChosenFilter(sortType: Int): Int {
        return when (sortType) {
            1 -> {
                1
            }
            2 -> {
                3
            }
            3 -> {
                4
            }
            4 -> {
                2
            }
            else -> {
                1
            }
        }
    }

    /**
     * 查看所有行程点击上报
     */
    fun trackLookoverAllClick() {
        // The journey count stays 0 unless the last published result is ApiResultOk. Failures and
        // the citywide or nearby compliance results therefore report 0.
        var matchOrderCount = 0
        if (matchOrderListLD.value is ApiResult.ApiResultOk) {
            matchOrderCount = (matchOrderListLD.value as ApiResult.ApiResultOk).matchOrderCount
        }
        // A missing user id is reported as an empty string rather than skipped.
        val userNewId = DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_LOOKOVER_ALL_JOURNEY,
            "city_tab_type" to toCityTabType(cityTabType).toString(),
            "chosen_filter" to toChosenFilter(filterType).toString(),
            "journey_num" to matchOrderCount.toString(), "user_new_id" to userNewId
        )
    }

    /**
     * Stores a clicked location for the next refresh. onHeadStateChanged zeroes these values
     * before it refreshes, so they only take effect on a refresh triggered some other way.
     */
    fun setPendingLocation(longitude: Float, latitude: Float) {
        pendingLongitude = longitude
        pendingLatitude = latitude
    }

    fun onHeadStateChanged(state: HitchDriverHomeOrderMatchHeadState) {
        // A header change discards any pending click location, so the refresh it triggers sends
        // "0.0" for both click coordinates.
        pendingLongitude = 0f
        pendingLatitude = 0f
        // This is computed before headState is overwritten; otherwise every call would look like a
        // repeat.
        val firstTime = headState == null
        headState = state
        val tabShowCityType: Int
        tabShowCityType = if (state.mTabSelectedIndex == 1) 3 else 2
        // The sort type is reset to 1 and then taken from the last selected condition. For
        // example, [true, false, true] gives 2, and no selection keeps 1.
        filterType = 1
        state.mConditionSelectedList?.forEachIndexed { index, it ->
            if (it) {
                filterType = when (index) {
                    0 -> 3
                    1 -> 4
                    2 -> 2
                    else -> 1
                }
            }
        }
        // Clearing the runnable here means only the first header state can leave a deferred
        // exposure; a later state cancels one that has not run yet.
        pendingRunnable = null
        val userNewId = DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
        // On the first state, the tab exposure is sent at once and the distance-screen exposure
        // waits for refresh. Later states report a tab click only when the request type actually
        // changed.
        if (firstTime) {
            // Inside apply, cityTabType resolves to the runnable's own property, so the VM's field
            // is not touched here. filterType still reads the VM's value.
            pendingRunnable = DelayUbtRunnable().apply {
                this.userNewId = userNewId
                chooseType = filterType
                cityTabType = tabShowCityType
            }
            HitchUbt.trackExpose(
                if (tabShowCityType == 2) HitchExposeUbtLogValues.EXPOSE_HITCH_INNER_CITY_TAB else HitchExposeUbtLogValues.EXPOSE_HITCH_CROSS_CITY_TAB,
                "screen_type" to filterType.toString(),
                "user_new_id" to userNewId
            )
        } else if (cityTabType != tabShowCityType) {
            //城际和市内切换的上报
            HitchUbt.trackClick(
                if (tabShowCityType == 2) HitchClickUbtLogValues.CLICK_HITCH_INNER_CITY_TAB else HitchClickUbtLogValues.CLICK_HITCH_CROSS_CITY_TAB,
                "screen_type" to filterType.toString(),
                "user_new_id" to userNewId
            )
        }
        // The assignment comes after the comparison above, which needs the previous tab to detect
        // a switch.
        cityTabType = tabShowCityType
        // Every header state triggers a reload, even when the tab and filter are unchanged.
        refresh()
    }

    fun trackOrderContentClick(
        info: MatchDriverInfo?,
        orderInfo: DriverMatchOrderInfo,
        tabType: Int,
        chosenFilter: Int,
        paxJourneyGuid: String = "",
        rank: Int = 0,
        journyType: Int = 1
    ) {
        // journyType 2 reports nothing here, and 4 reports only the recommended-taxi click with
        // paxJourneyGuid. Any other value sends the full order payload.
        when (journyType) {
            2 -> {
            }
            4 -> {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_HOMEPAGE_PAX_RECOMMEND_TAXI,
                    "orderId" to paxJourneyGuid
                )
            }
            else -> {
                val userNewId = DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
                // The driver's start time, not a line id, is reported under driverPlanStartTime;
                // it is empty when there is no driver info.
                val driverJourneyLineId = info?.driverStartTime ?: ""
                val driverGuid = info?.driverGuid ?: ""
                // The short address is preferred, then the long address, then an empty string. The
                // end address below follows the same order.
                val passengerStartAddress =
                    orderInfo.startAddr?.shortAddr ?: orderInfo.startAddr?.longAddr ?: ""
                val passengerEndAddress =
                    orderInfo.endAddr?.shortAddr ?: orderInfo.endAddr?.longAddr ?: ""
                val driverSeekId = paxJourneyGuid
                // hitchPercent must be non-null because !! throws otherwise. Only a positive
                // percentage is reported; zero or negative values become an empty string.
                val hitchRate =
                    if (orderInfo.hitchPercent!! > 0) orderInfo.hitchPercent.toString() else ""
                // source is "2" for request type 2 and "3" otherwise. PageNum is at least 1, so a
                // pageIndex of 0 is reported as 1.
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIVER_SEEK_ORDER_CONTENT,
                    "card_rank" to rank.toString(),
                    "rank" to rank.toString(),
                    "source" to if (tabType == 2) "2" else "3",
                    "user_new_id" to userNewId,
                    "city_tab_type" to toCityTabType(tabType).toString(),
                    "pax_journey_guid" to driverSeekId,
                    "chosen_filter" to toChosenFilter(chosenFilter).toString(),
                    "drive_route_list_source" to "",
                    "exclusive_price" to orderInfo.price.toString(),
                    "journey_type" to orderInfo.journeyType.toString(),
                    "driverPlanStartTime" to driverJourneyLineId,
                    "start_start_distance" to orderInfo.startDistance,
                    "earliest_plan_start_time" to orderInfo.startPlanStartTime,
                    "carpool_before_reply_list_source" to "",
                    "latest_plan_start_time" to orderInfo.endPlanStartTime,
                    "shared_price" to orderInfo.driverProPoolFarePrice.toString(),
                    "end_end_distance" to orderInfo.endDistance,
                    "driv_journey_guid" to driverGuid,
                    "passenger_start_address" to passengerStartAddress,
                    "passenger_end_address" to passengerEndAddress,
                    "carpool_before_after_list_source" to "",
                    "session_id" to "",
                    "hitch_rate" to hitchRate,
                    "isNew" to if (orderInfo.hasNewTag) "1" else "0",
                    "PageNum" to max(orderInfo.pageIndex, 1).toString()
                )
            }
        }
    }

    /**
     * The show source comes from the VM's current tab rather than the order: "8" when cityTabType
     * is 2, otherwise "9". sub_biz_type is "2" only for subBizType 101.
     */
    fun trackHbirdOrderClick(orderInfo: DriverMatchOrderInfo) {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_EXPRESS_DRIVER_SEEK_LIST_HBIRD_ORDER,
            "hbird_order_show_source" to if (toCityTabType(cityTabType) == 1) "8" else "9",
            "sub_biz_type" to if (orderInfo.subBizType == 101) "2" else "1"
        )
    }

    fun trackJourneyItemClick(orderInfo: DriverMatchOrderInfo, position: Int, listSize: Int) {
        // Driver fields come from the last published result and are empty when no result carries
        // matchDriverInfo.
        val info = matchOrderListLD.value?.matchDriverInfo
        // rank is 1-based, and list_pax_journey_num is raised to at least rank. For example,
        // position 5 in a list of size 3 reports rank 6 and a list count of 6.
        val rank = position + 1
        // Each "lon,lat" string is kept only when both parts are present; a missing part leaves a
        // leading or trailing comma and the value becomes "". hitchRate clamps negatives to 0 and
        // then sends 0 as "", so -1.0 and 0.0 both give "" while 0.35 gives "0.35".
        val map = hashMapOf(
            "PassengerEndLocation" to ("${orderInfo.endAddr?.lon ?: ""},${orderInfo.endAddr?.lat ?: ""}"
                .takeIf { !it.startsWith(",") && !it.endsWith(",") } ?: ""),
            "PassengerStartLocation" to ("${orderInfo.startAddr?.lon ?: ""},${orderInfo.startAddr?.lat ?: ""}"
                .takeIf { !it.startsWith(",") && !it.endsWith(",") } ?: ""),
            "passenger_start_address_distance" to orderInfo.startDistance,
            "passenger_end_address_distance" to orderInfo.endDistance,
            "hitchRate" to (orderInfo.hitchPercent!!.coerceAtLeast(0.0).takeIf { it != 0.0 } ?: "").toString(),
            "end_plan_start_time" to orderInfo.endPlanStartTime,
            "start_plan_start_time" to orderInfo.startPlanStartTime,
            "driverProFarePrice" to orderInfo.price.toString(),
            "driverProPoolFarePrice" to orderInfo.driverProPoolFarePrice.toString(),
            "endCityCode" to (orderInfo.endAddr?.cityCode ?: ""),
            "startCityCode" to (orderInfo.startAddr?.cityCode ?: ""),
            "pax_journey_guid" to orderInfo.journeyId,
            "isNew" to if (orderInfo.hasNewTag) "1" else "0",
            "source_before_reply" to when (orderInfo.requestType) {
                // source_before_reply maps the order's requestType 2 to "8" and 3 to "9"; any
                // other type is left empty.
                2 -> "8"
                3 -> "9"
                else -> ""
            },
            "pageNum" to orderInfo.pageIndex.coerceAtLeast(1).toString(),
            "rank" to rank.coerceAtLeast(1).toString(),
            "pageSessionId" to "",
            "driv_journey_guid" to (info?.driverGuid ?: ""),
            "driv_route_guid" to (info?.journeyLineId ?: ""),
            "DriverEndLocation" to ("${info?.driverEndPos?.lon ?: ""},${info?.driverEndPos?.lat ?: ""}"
                .takeIf { !it.startsWith(",") && !it.endsWith(",") } ?: ""),
            "DriverStartLocation" to ("${info?.driverStartPos?.lon ?: ""},${info?.driverStartPos?.lat ?: ""}"
                .takeIf { !it.startsWith(",") && !it.endsWith(",") } ?: ""),
            "driverPlanStartTime" to (info?.driverStartTime ?: ""),
            "is_already_car_pool" to "0",
            "list_pax_journey_num" to listSize.coerceAtLeast(rank).toString(),
            "endBussinessArea" to (orderInfo.endAddr?.poiInfo ?: "")
        )
        // 司机起点为空时使用订单上报用的起点
        if (TextUtils.isEmpty(map["DriverStartLocation"])) {
            // The fallback is taken only if it is non-empty and has no dangling comma; otherwise
            // DriverStartLocation stays empty.
            orderInfo.ubtDriverStartPosition
                .takeIf { !TextUtils.isEmpty(it) && !it.startsWith(",") && !it.endsWith(",") }
                ?.let { map["DriverStartLocation"] = it }
        }
        // 终点商圈为空时使用终点名称
        if (TextUtils.isEmpty(map["endBussinessArea"]) || "null" == map["endBussinessArea"]) {
            // The literal text "null" counts as empty both for the current map value and for the
            // fallback name.
            orderInfo.endPositionName
                ?.takeIf { !TextUtils.isEmpty(it) && it != "null" }
                ?.let { map["endBussinessArea"] = it }
        }
        // The whole map goes out as one event, including keys whose value ended up as an empty
        // string.
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIVER_NEW_PAGE_JOURNEY_ITEM, map)
    }

    /**
     * refresh calls this once per listed order with a 1-based index and the user id read once
     * beforehand, so the database is not queried per item.
     */
    private fun trackMatchOrderItemExpose(
        info: MatchDriverInfo?,
        orderInfo: DriverMatchOrderInfo,
        requestType: Int,
        sortType: Int,
        guid: String = "",
        index: Int = 0,
        userNewId: String = "",
        journeyType: Int = 1,
        hbirdSubBizType: Int = -1
    ) {
        // journeyType 2 gets the hbird exposure: source "8" for request type 2, otherwise "9", and
        // sub_biz_type "2" only for 101. Type 4 gets the taxi exposure keyed by guid.
        when (journeyType) {
            2 -> {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_SEEK_LIST_HBIRD_ORDER,
                    "hbird_order_show_source" to if (toCityTabType(requestType) == 1) "8" else "9",
                    "sub_biz_type" to if (hbirdSubBizType == 101) "2" else "1"
                )
            }
            4 -> {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_HOMEPAGE_RECOMMEND_TAXI,
                    "orderId" to guid
                )
            }
            else -> {
                // The remaining types mirror trackOrderContentClick's payload, including the
                // short-then-long address fallback and a positive-only hitch rate.
                val driverJourneyLineId = info?.driverStartTime ?: ""
                val driverGuid = info?.driverGuid ?: ""
                val passengerStartAddress =
                    orderInfo.startAddr?.shortAddr ?: orderInfo.startAddr?.longAddr ?: ""
                val passengerEndAddress =
                    orderInfo.endAddr?.shortAddr ?: orderInfo.endAddr?.longAddr ?: ""
                val driverSeekId = guid
                val hitchRate =
                    if (orderInfo.hitchPercent!! > 0) orderInfo.hitchPercent.toString() else ""
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.HITCH_DRIVER_MATCH_ORDER_ITEM_EXPOSE,
                    "driv_journey_guid" to "",
                    "card_rank" to index.toString(),
                    "rank" to index.toString(),
                    "source" to if (requestType == 2) "2" else "3",
                    "user_new_id" to userNewId,
                    "city_tab_type" to toCityTabType(requestType).toString(),
                    "pax_journey_guid" to driverSeekId,
                    "chosen_filter" to toChosenFilter(sortType).toString(),
                    "drive_route_list_source" to "",
                    "exclusive_price" to orderInfo.price.toString(),
                    "journey_type" to orderInfo.journeyType.toString(),
                    "driverPlanStartTime" to driverJourneyLineId,
                    "start_start_distance" to orderInfo.startDistance,
                    "earliest_plan_start_time" to orderInfo.startPlanStartTime,
                    "carpool_before_reply_list_source" to "",
                    "latest_plan_start_time" to orderInfo.endPlanStartTime,
                    "shared_price" to orderInfo.driverProPoolFarePrice.toString(),
                    "end_end_distance" to orderInfo.endDistance,
                    "driv_journey_guid" to driverGuid,
                    "passenger_start_address" to passengerStartAddress,
                    "passenger_end_address" to passengerEndAddress,
                    "carpool_before_after_list_source" to "",
                    "session_id" to "",
                    "hitch_rate" to hitchRate
                )
            }
        }
    }

    private fun trackHomepageJourneyNumExpose(
        journeyNum: Int,
        cityTabType: Int
    ) {
        // An empty list sends no journey-count exposure at all.
        if (journeyNum == 0) {
            return
        }
        val userNewId = DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_HOMEPAGE_JOURNEY_NUM,
            "city_tab_type" to toCityTabType(cityTabType).toString(),
            "journey_num" to journeyNum.toString(),
            "user_new_id" to userNewId
        )
    }

    /**
     * 查看所有行程曝光上报
     */
    private fun trackLookoverAllJourneyExpose(
        cityTabType: Int,
        chosenFilter: Int,
        journeyNum: Int = 0
    ) {
        // Failure paths call this without a count, so they report journey_num 0.
        val userNewId = DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_LOOKOVER_ALL_JOURNEY,
            "city_tab_type" to toCityTabType(cityTabType).toString(),
            "chosen_filter" to toChosenFilter(chosenFilter).toString(),
            "journey_num" to journeyNum.toString(),
            "user_new_id" to userNewId
        )
    }

    /**
     * 页面初次曝光
     */
    class DelayUbtRunnable() : Runnable {
        /**
         * Defaults are overwritten by onHeadStateChanged before the runnable is stored.
         */
        var userNewId: String = ""
        var chooseType: Int = 3
        var cityTabType: Int = 2
        /**
         * is_choose is "1" only when the sort type is 3 (first header condition). city_tab_type
         * uses the same 2→"1", otherwise "2" mapping as toCityTabType.
         */
        override fun run() {
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DISTANCE_SCREEN,
                "user_new_id" to userNewId,
                "is_choose" to if (chooseType == 3) "1" else "2",
                "city_tab_type" to if (2 != cityTabType) "2" else "1"
            )
        }
    }

    fun markOrderHasSee(info: DriverMatchOrderInfo) {
        // The seen-marking suspends in viewModelScope and is abandoned if the model is cleared
        // first.
        viewModelScope.launch {
            HitchDriverOrderSeeManager.markOrderHasSee(info)
        }
    }

    /**
     * Reloads only when the ad code or the city code differs from the values of the last request
     * that returned.
     */
    fun refreshOnLocationChange() {
        if (lastAdCode != getAdCode()
            || lastCityCode != getCityCode()
        ) {
            refresh()
        }
    }

    fun refresh() {
        // Cancelling first ensures only the newest load can publish a result or update the last
        // codes.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            // Codes and request type are captured at launch, so header changes during the
            // suspensions below do not mix into this request.
            val cityCode = getCityCode()
            val adCode = getAdCode()
            val cityTabType = cityTabType
            // The city config lives in the companion and is loaded by the first refresh in the
            // process. If loading fails or no entry has the key, it stays null and the next
            // refresh retries.
            if (commonCityConfig == null) {
                val res = HitchCommonRepo.loadCommonCityConfig(COMPLIANCE_OPEN_CITY_KEY)
                commonCityConfig = res.data?.firstOrNull { it.key == COMPLIANCE_OPEN_CITY_KEY }
            }
            // A city listed in the config takes the compliance branch; any other city, or a
            // missing config, takes the regular list request.
            val complianceCityEntity =
                commonCityConfig?.cities?.firstOrNull { it?.cityCode == cityCode }
            if (complianceCityEntity == null) {
                //常规城市
                val pendingLongitude = pendingLongitude.toString()
                this@HitchDriverHomeMatchOrderVM.pendingLongitude = 0f
                val pendingLatitude = pendingLatitude.toString()
                this@HitchDriverHomeMatchOrderVM.pendingLatitude = 0f
                // The first header state's deferred exposure fires here, once, before the list is
                // requested.
                pendingRunnable?.run()
                pendingRunnable = null
                val filterType = filterType
                var requestType2Param: RequestType2Param? = null
                var requestType3Param: RequestType3Param? = null
                // Request type 3 sends RequestType3Param, which also carries the ad code and city
                // code. Other types send RequestType2Param with an empty type list.
                if (cityTabType == 3) {
                    requestType3Param = RequestType3Param()
                } else {
                    requestType2Param = RequestType2Param(typeList = arrayListOf())
                }
                // The current coordinates are read on the IO dispatcher and converted to text
                // before use.
                val res = withContext(Dispatchers.IO) {
                    Pair(
                        if (requestType2Param != null || requestType3Param != null) LocationManager.getInstance()
                            .getCurrentLatLng().longitude.toString() else "",
                        if (requestType2Param != null || requestType3Param != null) LocationManager.getInstance()
                            .getCurrentLatLng().latitude.toString() else ""
                    )
                }
                val longitude = res.first
                val latitude = res.second
                requestType2Param?.lon = longitude
                requestType2Param?.lat = latitude
                requestType3Param?.lon = longitude
                requestType3Param?.lat = latitude
                requestType3Param?.adCode = adCode
                requestType3Param?.cityCode = cityCode
                // Empty text or exactly "0.0" for either coordinate counts as no location. That
                // publishes ApiResultFailLocation without a request and leaves the last codes
                // unchanged.
                when {
                    TextUtils.isEmpty(latitude)
                            || "0.0" == latitude
                            || TextUtils.isEmpty(longitude)
                            || "0.0" == longitude -> {
                        this@HitchDriverHomeMatchOrderVM.matchOrderListLD.value =
                            ApiResult.ApiResultFailLocation()
                        trackLookoverAllJourneyExpose(
                            cityTabType,
                            filterType
                        )
                    }
                    else -> {
                        // The user guid and new id are read on the IO dispatcher; missing values
                        // become empty strings.
                        val userIds = withContext(Dispatchers.IO) {
                            Pair(
                                DBAccessor.getInstance().getUserAccessor().getUserGuid() ?: "",
                                DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
                            )
                        }
                        val guid = userIds.first
                        val userNewId = userIds.second
                        // Always requests the first page (DEFAULT_PAGE_INDEX) of PAGE_SIZE orders,
                        // sorted by filterType.
                        val listResult = HitchDriverRepo.getDriverMatchOrderList(
                            pageSessionId = "",
                            pageIndex = DEFAULT_PAGE_INDEX,
                            pageSize = PAGE_SIZE,
                            sortType = filterType,
                            requestType = cityTabType,
                            requestType2Param = requestType2Param,
                            requestType3Param = requestType3Param,
                            clickLon = pendingLongitude,
                            clickLat = pendingLatitude,
                            fromListPage = true
                        )
                        // The codes are recorded whether or not the request succeeded.
                        this@HitchDriverHomeMatchOrderVM.lastCityCode = cityCode
                        this@HitchDriverHomeMatchOrderVM.lastAdCode = adCode
                        this@HitchDriverHomeMatchOrderVM.matchOrderListLD.value = if (listResult.isSuccess) {
                            // The driver summary is built from the response header with
                            // journeyLineId left null; freLineIndex is stored in its cityCode
                            // field.
                            val matchDriverInfo = listResult.data?.let {
                                MatchDriverInfo(
                                    driverGuid = it.driverJourneyId,
                                    journeyLineId = null,
                                    driverStartPos = it.startAddr,
                                    driverEndPos = it.endAddr,
                                    requestType = cityTabType,
                                    cityCode = it.freLineIndex
                                )
                            }
                            val size = listResult.data?.list?.size ?: 0
                            // Each order is stamped with its 0-based index, the list size, request
                            // type, sort type and user guid before publishing. Its exposure is
                            // reported with rank index + 1.
                            listResult.data?.list?.forEachIndexed { index, orderInfo ->
                                orderInfo.index = index
                                orderInfo.sum = size
                                orderInfo.requestType = cityTabType
                                orderInfo.sortType = filterType
                                orderInfo.guid = guid
                                trackMatchOrderItemExpose(
                                    matchDriverInfo,
                                    orderInfo,
                                    cityTabType,
                                    filterType,
                                    orderInfo.journeyId,
                                    index + 1,
                                    userNewId,
                                    orderInfo.journeyType,
                                    orderInfo.subBizType
                                )
                            }
                            trackHomepageJourneyNumExpose(size, cityTabType)
                            val apiResult = ApiResult.ApiResultOk()
                            apiResult.orderList = listResult.data?.list ?: emptyList()
                            // totalCount is used only when it is non-null and not below the list
                            // length; otherwise the list length is used. For example, 5 orders
                            // with totalCount 12 give 12, while totalCount 3 or null gives 5.
                            apiResult.matchOrderCount =
                                listResult.data?.totalCount.takeIf {
                                    it != null
                                && it >= apiResult.orderList.size }
                                ?: apiResult.orderList.size
                            apiResult.matchDriverInfo = matchDriverInfo
                            trackLookoverAllJourneyExpose(
                                cityTabType,
                                filterType,
                                apiResult.matchOrderCount
                            )
                            apiResult
                        } else {
                            // A failed request publishes ApiResultFailNetwork after a lookover
                            // exposure with count 0.
                            trackLookoverAllJourneyExpose(
                                cityTabType,
                                filterType
                            )
                            ApiResult.ApiResultFailNetwork()
                        }
                    }
                }
            } else {
                //合规
                this@HitchDriverHomeMatchOrderVM.pendingRunnable = null
                // Compliance cities use discover calls instead of the list. Any request type other
                // than 2 sets crossCity 1, while 2 uses the in-city call with crossCity 0; both
                // request every type from getAllTypes.
                if (cityTabType != 2) {
                    val request = DriverDiscoverRequest()
                    request.crossCity = 1
                    request.journeyTypeList = getAllTypes().toList()
                    val response = HitchDriverRepo.getDriverDiscoverAcrossCity(request)
                    if (response.isSuccess) {
                        this@HitchDriverHomeMatchOrderVM.matchOrderListLD.value =
                            ApiResult.ApiResultCitywideOk().apply {
                                // At most the first 24 passengers are kept: 30 returned gives 24,
                                // and 10 gives 10.
                                citywidePassengers =
                                    response.data?.citywidePassengers?.subList(
                                        0,
                                        Math.min(24, response.data?.citywidePassengers?.size ?: 0)
                                    ) ?: emptyList()
                                isCompliance = true
                                // The count comes from the response total, not from the trimmed
                                // list, so it can exceed 24.
                                matchOrderCount = response.data?.total ?: 0
                            }
                    } else {
                        this@HitchDriverHomeMatchOrderVM.matchOrderListLD.value =
                            ApiResult.ApiResultFailNetwork().apply { isCompliance = true }
                    }
                } else {
                    val request = DriverDiscoverRequest()
                    request.crossCity = 0
                    request.journeyTypeList = getAllTypes().toList()
                    val result = HitchDriverRepo.getDriverDiscoverInCity(request)
                    if (result.isSuccess) {
                        matchOrderListLD.value = ApiResult.ApiResultNearOk().apply {
                            // Each nearby group's items are flattened into one list, with each
                            // area linked back to its group. The list is sorted by count
                            // descending and cut to 24. For example, groups of 10 and 20 areas
                            // give 30 areas, of which the top 24 are kept.
                            commercialAreas = result.data?.nearbyPassengers?.let { nearbyPassengers ->
                                val areas = ArrayList<CommercialArea>()
                                nearbyPassengers.forEach { passengers ->
                                    passengers.itemList?.forEach { area ->
                                        area.nearbyPassengers = passengers
                                        areas.add(area)
                                    }
                                }
                                // sortByDescending is stable, so areas with equal counts keep
                                // their group order.
                                areas.sortByDescending { it.count }
                                areas.subList(0, min(24, areas.size))
                            } ?: emptyList()
                            isCompliance = true
                            matchOrderCount = result.data?.total ?: 0
                        }
                    } else {
                        matchOrderListLD.value =
                            ApiResult.ApiResultFailNetwork().apply { isCompliance = true }
                    }
                }
                // In this branch the codes are recorded whether the discover call succeeded or
                // failed.
                lastCityCode = cityCode
                lastAdCode = adCode
            }
        }
    }

    companion object {
        /**
         * The same key both requests the config and selects the matching entry from the response.
         */
        private const val COMPLIANCE_OPEN_CITY_KEY = "compliance.open.city.key"
        /**
         * Shared by every instance for the life of the process and never reloaded once it is set.
         */
        private var commonCityConfig: CommonCityConfigEntity? = null
        /**
         * Every load asks for page 1, so paging beyond the first PAGE_SIZE orders is not reached
         * here.
         */
        const val DEFAULT_PAGE_INDEX = 1
        const val PAGE_SIZE = 5
    }

    /**
     * Seeds the last codes from the current location, so refreshOnLocationChange before any load
     * only fires after an actual move.
     */
    init {
        lastCityCode = getCityCode()
        lastAdCode = getAdCode()
    }
}
