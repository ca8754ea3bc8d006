package com.cytavel.hitch.business.main.driver.presenter

import android.text.TextUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicle.configdata.model.entity.QuickFilters
import java.util.Queue
import kotlinx.coroutines.launch

/**
 * Driver home presenter for matched passenger orders: reports order click analytics, loads the
 * match list, shows market announces and opens the driver registration pages.
 */
class HitchDriverSuccessPresenterImplV1 : HitchBaseMapPresenterImpl, HitchDriverSuccessPresenterNew {

    companion object {
        const val MODE_IN_CITY = 0
        const val MODE_ACROSS_CITY = 1
    }

    private var matchDriverInfo: MatchDriverInfo? = null
    private var addressSelected = false
    private var loaded = false
    private var currentTab = 0
    private var startAddress2: HitchRouteAddress? = null
    private var crossCityQuickFilters: List<QuickFilters>? = null
    private var filters2: ArrayList<Filters>? = null
    private val view: HitchDriverSuccessPresenterNew.View
    private val orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM
    private var pendingRefresh = false
    private var nearbyFilterType = 0
    private var marketAnnounceType = 0
    private var orderStatus = 0
    private var cityChanged = false
    private val pendingMatchQueue: Queue<DriverMatchOrderInfo>
    private val completedMatchQueue: Queue<DriverMatchOrderInfo>

    private fun trackOrderItem(info: DriverMatchOrderInfo, i: Int, i2: Int) {
        // "lon,lat" is dropped when either coordinate is missing
        val passengerEndLocation = "${info.endAddr?.lon ?: ""},${info.endAddr?.lat ?: ""}"
            .takeIf { !it.startsWith(",") && !it.endsWith(",") }
        val passengerStartLocation = "${info.startAddr?.lon ?: ""},${info.startAddr?.lat ?: ""}"
            .takeIf { !it.startsWith(",") && !it.endsWith(",") }
        // Rank is 1-based, so the first item (i = 0) reports rank "1".
        val i3 = i + 1
        val driverEndLocation =
            "${matchDriverInfo?.driverEndPos?.lon ?: ""},${matchDriverInfo?.driverEndPos?.lat ?: ""}"
                .takeIf { !it.startsWith(",") && !it.endsWith(",") }
        val driverStartLocation =
            "${matchDriverInfo?.driverStartPos?.lon ?: ""},${matchDriverInfo?.driverStartPos?.lat ?: ""}"
                .takeIf { !it.startsWith(",") && !it.endsWith(",") }
        // Numbers are clamped before reporting: pageIndex 0 gives pageNum "1", and
        // list_pax_journey_num is never below the rank (i = 5, i2 = 3 gives "6"). hitchRate
        // becomes "" when the percent is zero or negative.
        val map = hashMapOf(
            "PassengerEndLocation" to (passengerEndLocation ?: ""),
            "PassengerStartLocation" to (passengerStartLocation ?: ""),
            "passenger_start_address_distance" to info.startDistance,
            "passenger_end_address_distance" to info.endDistance,
            "hitchRate" to (Math.max(info.hitchPercent, 0.0).takeIf { it != 0.0 } ?: "").toString(),
            "end_plan_start_time" to info.endPlanStartTime,
            "start_plan_start_time" to info.startPlanStartTime,
            "driverProFarePrice" to info.price.toString(),
            "driverProPoolFarePrice" to info.driverProPoolFarePrice.toString(),
            "endCityCode" to (info.endAddr?.cityCode ?: ""),
            "startCityCode" to (info.startAddr?.cityCode ?: ""),
            "pax_journey_guid" to info.journeyId,
            "isNew" to (if (info.hasNewTag) "1" else "0"),
            "source_before_reply" to when (info.requestType) {
                2 -> "8"
                3 -> "9"
                else -> ""
            },
            "pageNum" to Math.max(info.pageIndex, 1).toString(),
            "rank" to Math.max(i3, 1).toString(),
            "pageSessionId" to "",
            "driv_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),
            "driv_route_guid" to (matchDriverInfo?.journeyLineId ?: ""),
            "DriverEndLocation" to (driverEndLocation ?: ""),
            "DriverStartLocation" to (driverStartLocation ?: ""),
            "driverPlanStartTime" to (matchDriverInfo?.driverStartTime ?: ""),
            "is_already_car_pool" to "0",
            "list_pax_journey_num" to Math.max(i2, i3).toString(),
            "endBussinessArea" to (info.endAddr?.poiInfo ?: "")
        )
        // Fall back to the order's own driver start position when the driver route has none
        if (TextUtils.isEmpty(map["DriverStartLocation"] as CharSequence?)) {
            // The fallback is used only when it is non-empty and has both coordinates; otherwise
            // DriverStartLocation stays "".
            val ubtDriverStartPosition = info.ubtDriverStartPosition?.takeIf {
                !TextUtils.isEmpty(it) && !it.startsWith(",") && !it.endsWith(",")
            }
            if (ubtDriverStartPosition != null) {
                map["DriverStartLocation"] = ubtDriverStartPosition
            }
        }
        // The literal string "null" counts as empty here, and endPositionName replaces it only if
        // it is neither empty nor "null" itself.
        if (TextUtils.isEmpty(map["endBussinessArea"] as CharSequence?) || "null" == map["endBussinessArea"]) {
            val endPositionName = info.endPositionName
            if (endPositionName != null) {
                if (!TextUtils.isEmpty(endPositionName) && endPositionName != "null") {
                    map["endBussinessArea"] = endPositionName
                }
            }
        }
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIVER_NEW_PAGE_JOURNEY_ITEM, map)
        // Orders with journeyType 2 report a separate event and skip the seek-list event below.
        // sub_biz_type is "2" only for subBizType 101 and "1" for every other value.
        if (info.journeyType == 2) {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_EXPRESS_DRIVER_SEEK_LIST_HBIRD_ORDER,
                "hbird_order_show_source" to (if (view.isLoading()) "8" else "9"),
                "sub_biz_type" to (if (info.subBizType != 101) "1" else "2")
            )
        } else {
            // Filter codes are remapped for reporting. Types 2, 3 and 4 become "3", "4" and "2";
            // any other value, including the default 0, becomes "1".
            val chosenFilter = when (nearbyFilterType) {
                2 -> "3"
                3 -> "4"
                4 -> "2"
                else -> "1"
            }
            // source and city_tab_type both follow view.isLoading() at the moment of the click.
            // hitch_rate is "" unless the percent is positive, for example 0.5 gives "0.5".
            val mapOf = hashMapOf(
                "card_rank" to i3.toString(),
                "rank" to i3.toString(),
                "source" to (if (view.isLoading()) "2" else "3"),
                "user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""),
                "city_tab_type" to (if (view.isLoading()) "1" else "2"),
                "pax_journey_guid" to info.journeyId,
                "chosen_filter" to chosenFilter,
                "drive_route_list_source" to "",
                "exclusive_price" to info.price.toString(),
                "journey_type" to info.journeyType.toString(),
                "driverPlanStartTime" to (matchDriverInfo?.driverStartTime ?: ""),
                "start_start_distance" to info.startDistance,
                "earliest_plan_start_time" to info.startPlanStartTime,
                "carpool_before_reply_list_source" to "",
                "latest_plan_start_time" to info.endPlanStartTime,
                "shared_price" to info.driverProPoolFarePrice.toString(),
                "end_end_distance" to info.endDistance,
                "driv_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),
                "passenger_start_address" to (info.startAddr?.shortAddr ?: info.startAddr?.longAddr ?: ""),
                "passenger_end_address" to (info.endAddr?.shortAddr ?: info.endAddr?.longAddr ?: ""),
                "carpool_before_after_list_source" to "",
                "session_id" to "",
                "hitch_rate" to (info.hitchPercent.takeIf { it > 0.0 }?.toString() ?: ""),
                "isNew" to (if (info.hasNewTag) "1" else "0"),
                "PageNum" to Math.max(info.pageIndex, 1).toString()
            )
            // The same payload goes to one of two events, chosen by network availability at click
            // time.
            val clickEvent = if (getDriverView().isNetworkAvailable()) {
                HitchClickUbtLogValues.CLICK_DRIVER_SEEK_ORDER_CONTENT
            } else {
                HitchClickUbtLogValues.CLICK_DRIVER_HOMEPAGE_ORDER_CONTENT
            }
            HitchUbt.trackClickHash(clickEvent, mapOf)
        }
    }

    private fun requestMatchList(refresh: Boolean, sourceType: String, sourceId: String) {
        // Always requests list type 2 with the current filters2, which may be null if no filter
        // has been set.
        getMatchData(2, false, RequestType2Param(null, null, "", "", "", this.filters2), null, false, refresh, sourceType, sourceId)
    }

    private fun showAnnounceItems(arrayList: ArrayList<MainMarketAnnounceItem>) {
        val context = this.context
        if (context != null) {
            val arrayList2 = ArrayList<MainMarketAnnounceItem>()
            // A missing key reads as -1, which counts as not authorised.
            val authStatus = HitchSPConfig.createSpHandle(context).getInt(HitchSPConfig.driverAuthStatusKey(), -1)
            // Announces are only shown for the matching announce type or an authorised driver
            val showList = if (marketAnnounceType != 1 && authStatus != 1) arrayList2 else arrayList
            // When neither condition holds, an empty list is still passed rather than skipping the
            // call.
            getDriverView().showMarketAnnounces(showList)
        }
    }

    /**
     * urlType 0 opens the registration page; any other value opens the add-info page.
     */
    private fun checkAndJumpToEditAudit(urlType: Int) {
        // Nothing happens when coroutine is null.
        coroutine?.launch {
            // The context is read when the coroutine runs, not when this method is called. If it
            // is null by then, no page opens.
            val pageContext = this@HitchDriverSuccessPresenterImplV1.context
            if (pageContext != null) {
                if (urlType == 0) {
                    val starter = HitchDriverRegisterPageStarter.create(pageContext)
                    starter.setSource("")
                    starter.setType("0")
                    starter.start()
                } else {
                    val starter = HitchAddDriverInfoPageStarter.create(pageContext)
                    starter.setSource("")
                    starter.setType("0")
                    starter.start()
                }
            }
        }
    }

}
