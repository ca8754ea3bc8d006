package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.driver.model.api.DriverDiscoverRequest
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.utils.getAllTypes
import com.jingyao.freight.R
import kotlinx.coroutines.Deferred

class HitchDriverSuccessPresenterImplV1(
        context: Context,
        private val view: HitchDriverSuccessPresenterNew.View
) : HitchBaseMapPresenterImpl(context, view), HitchDriverSuccessPresenterNew {

    companion object {
        const val MODE_IN_CITY = 0
        const val MODE_ACROSS_CITY = 1
    }

    private var nearbyFilterType: Int = 0
    private var cityFilterType: Int = 0
    private var requestType3Param: RequestType3Param? = null

    var currentTab: Int = 0
    private var startAddress2: HitchRouteAddress? = null
    private var destinationAddress: HitchRouteAddress? = null
    private var loadingJob2: Deferred<Boolean>? = null
    private var crossCityFlag = false
    private var matchDriverInfo: MatchDriverInfo? = null
    private var cacheKey: String? = null
    private var filters2: ArrayList<Filters>? = null
    private var isRefreshing = false
    private var selectedIndex: Int = 0

    // Journeys whose list item has already been reported as exposed
    private val journeyKeySet: HashSet<String> by lazy { HashSet<String>() }

    suspend fun loadDiscoverDataForNewUser() {
        view.showLoading()
        // The view's loading flag, read right after showLoading, picks the request: not loading
        // fetches the across-city list, loading fetches the in-city list.
        if (!view.isLoading) {
            val request = DriverDiscoverRequest().apply {
                crossCity = 1
                journeyTypeList = getAllTypes()
            }
            val response = HitchDriverRepo.getDriverDiscoverAcrossCity(request)
            view.hideLoading()
            var errorMsg = ""
            if (response.isSuccess) {
                showAcrossCityList(response.data)
            } else {
                // Only the not-logged-in code sends the user to login and passes the server
                // message; other failures report an empty message.
                if (response.code == PlugInUtil.getNeedLoginCode()) {
                    PlugInUtil.gotoLogin(context, response.msg, 1)
                    errorMsg = response.msg ?: ""
                }
                view.onServerError(false, errorMsg)
            }
            // Sent on success and failure alike, with the response code and message.
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,
                    "code" to "${response.code}",
                    "errorMessage" to (response.msg ?: ""))
        } else {
            val request = DriverDiscoverRequest().apply {
                crossCity = 0
                journeyTypeList = getAllTypes()
            }
            val response = HitchDriverRepo.getDriverDiscoverInCity(request)
            view.hideLoading()
            var errorMsg = ""
            if (response.isSuccess) {
                showInCityList(response.data)
            } else {
                if (response.code == PlugInUtil.getNeedLoginCode()) {
                    PlugInUtil.gotoLogin(context, response.msg, 1)
                    errorMsg = response.msg ?: ""
                }
                view.onServerError(false, errorMsg)
            }

            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,
                    "code" to "${response.code}",
                    "errorMessage" to (response.msg ?: ""))
        }
    }

    fun showCityAddressList(isInCity: Int, data: HitchDriverMainAddress) {
        val list: ArrayList<HitchDriverMainAddress> = ArrayList()
        // Nothing is shown if there is no across-city data or no city matches the tapped name.
        val cityData = getDiscoverAcrossCity()?.citywidePassengers ?: return
        // 根据城市名称，获取区域列表
        val dataOfCity = cityData.find {
            data.address == it.cityName
        } ?: return
        dataOfCity.let {
            // The first entry stands for the whole city: it carries the city total and an empty
            // district code.
            val first = HitchDriverMainAddress().apply {
                address = context.getString(R.string.hitch_all)
                orderNum = it.total
                adCode = ""
                cityCode = dataOfCity.cityCode
                // Checked only when the tapped city is the selected one and the current
                // across-city choice is this whole-city entry.
                isChecked = data.address == selectedCityAddress?.address && address == acrossAddress?.address
            }
            list.add(first)
            it.itemList?.let { itemList ->
                for (item in itemList) {
                    val second = HitchDriverMainAddress().apply {
                        address = item.adName
                        orderNum = item.count
                        adCode = item.adCode
                        cityCode = dataOfCity.cityCode
                        // District entries are matched by name alone.
                        isChecked = address == acrossAddress?.address
                    }
                    list.add(second)
                }
            }
        }
        // 展示
        view.showDriverMainAddresses(isInCity, data, list)
    }

    fun trackMatchOrderExpose(index: Int, item: HitchMatchDriverEntity) {
        val orderInfo = item.orderInfo ?: return
        // Key is journey id plus request type, so one journey shown under two request types is
        // reported once for each.
        val orderId = orderInfo.journeyId + orderInfo.requestType
        if (!journeyKeySet.contains(orderId)) {
            // Type 2 and type 4 orders send their own events and skip the detailed parameter map
            // below.
            if (orderInfo.journeyType == 2) {
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_SEEK_LIST_HBIRD_ORDER,
                        "hbird_order_show_source" to if (view.isLoading) "8" else "9",
                        "sub_biz_type" to if (orderInfo.subBizType == 101) "2" else "1")
            } else if (orderInfo.journeyType == 4) {
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_HOMEPAGE_RECOMMEND_TAXI,
                        "orderId" to orderInfo.journeyId)
            } else {
                // The event depends on network state. In hashMapOf a repeated key keeps its last
                // value, so driv_journey_guid carries the driver guid, not the empty string.
                HitchUbt.trackExposeHash(if (view.isNetworkAvailable) HitchExposeUbtLogValues.HITCH_DRIVER_MATCH_ORDER_ITEM_EXPOSE else HitchExposeUbtLogValues.HITCH_DRIVER_NEW_PAGE_EXPOSE,
                        hashMapOf(
                                "driv_journey_guid" to "",
                                "card_rank" to (index + 1).toString(),
                                "rank" to (index + 1).toString(),
                                "source" to if (view.isLoading) "2" else "3",
                                "user_new_id" to (DBAccessor.get().user.userGuid ?: ""),
                                "city_tab_type" to if (view.isLoading) "1" else "2",
                                "pax_journey_guid" to orderInfo.journeyId,
                                "chosen_filter" to when (nearbyFilterType) {
                                    // Filter type maps to report value: 2 gives "3", 3 gives "4",
                                    // 4 gives "2", anything else (0 included) gives "1".
                                    2 -> "3"
                                    3 -> "4"
                                    4 -> "2"
                                    else -> "1"
                                },
                                "drive_route_list_source" to "",
                                "exclusive_price" to orderInfo.price.toString(),
                                "business_type" to "",
                                "journey_type" to "${orderInfo.journeyType}",
                                "driverPlanStartTime" to (matchDriverInfo?.driverStartTime ?: ""),
                                "start_start_distance" to orderInfo.startDistance,
                                "earliest_plan_start_time" to orderInfo.startPlanStartTime,
                                "carpool_before_reply_list_source" to "",
                                "latest_plan_start_time" to orderInfo.endPlanStartTime,
                                "shared_price" to orderInfo.driverProPoolFarePrice.toString(),
                                "end_end_distance" to orderInfo.endDistance,
                                "driv_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),
                                "passenger_start_address" to (orderInfo.startAddr?.shortAddr
                                        ?: orderInfo.startAddr?.longAddr ?: ""),
                                "passenger_end_address" to (orderInfo.endAddr?.shortAddr
                                        ?: orderInfo.endAddr?.longAddr ?: ""),
                                "carpool_before_after_list_source" to "",
                                "session_id" to "",
                                "hitch_rate" to (orderInfo.hitchPercent.takeIf { it > 0.0 }?.toString()
                                        ?: "")))
            }
            // Added only after the event is sent, so each key is reported at most once for this
            // presenter; nothing shown here clears the set, so re-showing an item does not report
            // it again.
            journeyKeySet.add(orderId)
        }
    }

    fun onStartAddressUpdated(locationState: Int, address: HitchRouteAddress?) {
        destinationAddress = address
        when (locationState) {
            0 -> {
                // Fallback text is used when no context is available.
                view.showIndexedText(locationState,
                        context?.getString(R.string.hitch_start_location_loading)
                                ?: "正在获取出发地点...")
            }
            1 -> {
                view.showIndexedText(locationState,
                        context?.getString(R.string.hitch_start_location_load_failed)
                                ?: "位置获取失败，请手动输入")
            }
            2 -> {
                // State 2 without an address leaves the shown text unchanged.
                address ?: return
                view.showIndexedText(locationState,
                        equalsIfEnabled(
                                address.cityCode != startAddress2?.cityCode,
                                address.cityName ?: "",
                                address.shortAddress ?: ""))
            }
        }
    }

    /**
     * Nearby and city filters are kept apart; the load uses source 2 for nearby and 3 for city.
     */
    fun onRankTabClicked(rankType: Int, isNearby: Boolean) {
        val source: Int
        if (isNearby) {
            nearbyFilterType = rankType
            source = 2
        } else {
            cityFilterType = rankType
            source = 3
        }
        loadDiscoverData(source)

        val rankTypes = if (isNearby) "附近乘客" else "城际乘客"
        // Report value is rank type minus one for 1 to 3; any other rank type reports "3", e.g. 3
        // gives "2" and 5 gives "3".
        var type = when (rankType) {
            1 -> "0"
            2 -> "1"
            3 -> "2"
            else -> "3"
        }
        val source2 = "2"
        // Rank type 3 on the nearby tab, with the nearby filter on, sends a separate click event
        // with no parameters.
        if (isNearby && rankType == 3 && isNearbyFilter()) {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_MINDISTANCE)
        } else {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_RANK_TYPE,
                    "rank_type" to type,
                    "tab" to rankTypes,
                    "pageEntry" to if (cacheKey == "0") "1" else source2)
        }
    }
}
