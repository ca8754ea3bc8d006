package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.model.entity.CommonCityConfigEntity
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.api.DriverGetRecommendDestinationsRequest
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedData
import com.cytavel.hitch.business.main.driver.model.entity.DriverRecommendDestinations
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getLocationCityCode
import com.cytavel.hitch.utils.getLocationName
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.imbundle.ImManager
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.jingyao.freight.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Queue

class HitchDriverSuccessPresenterImplV1 : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNew {

    lateinit var view: HitchDriverSuccessPresenterNew.View
        private set

    private lateinit var orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM
    lateinit var routeAddresses: List<HitchRouteAddr>

    private var currentTab = 0
    private var startAddress2: HitchRouteAddress? = null
    private var destinationAddress: HitchRouteAddress? = null
    private var viaAddress: HitchRouteAddress? = null
    private var cityName: String? = null
    private var isRequesting = false
    private var pageIndex: Int = 0
    private lateinit var timer: HitchTimer
    private var isRefreshing = false
    private var currentPage = 0
    private var loadingJob: Job? = null
    private var mainConfig: MainConfigInfo? = null
    private lateinit var lazyHelper: Lazy<*>
    private lateinit var coroutineSupportLazy: Lazy<*>
    private var loadingJob2: Deferred<Boolean>? = null
    private var crossCityFlag = false
    private var marketInfoResponse: HiResponse<MainMarketInfo>? = null
    private var filters: ArrayList<Filters>? = null
    private var filters2: ArrayList<Filters>? = null
    private var discoverInCity: DriverDiscoverInCity? = null
    private var discoverAcrossCity: DriverDiscoverAcrossCity? = null
    private var inCityFlag = false
    private var acrossCityGray = false
    private var lastCityCode: String? = null
    private var lastLocationName: String? = null
    private var firstCountPending: Boolean = false
    private var pendingRefresh = false
    private var allOrderTotal: Int = 0
    private var acrossCityCount: Int = 0
    private var startAddress: HitchDriverMainAddress? = null
    private var commercialAddress: HitchDriverMainAddress? = null
    private var cityAddress: HitchDriverMainAddress? = null
    private var selectedAddress: HitchDriverMainAddress? = null
    private var historyList: ArrayList<String>? = null
    private var requestType3Param: RequestType3Param? = null
    private var pageNumberModel: Int = 0
    private var pageNumberBack: Int = 0
    private var orderStatus: Int = 0
    private var lastSelectedData: DriverLastSelectedData? = null
    private var pageIndex2 = 0
    private var matchType = 0
    private var cacheKey: String? = null
    private var cityConfigList: List<CommonCityConfigEntity>? = null
    private var cityMonitor: PlatformCityMonitor? = null
    private var localCityInfo: LocalCityInfo? = null
    private lateinit var pendingMatchQueue: Queue<DriverMatchOrderInfo>
    private lateinit var completedMatchQueue: Queue<DriverMatchOrderInfo>
    private var addressSelected = false
    private lateinit var lazyDefaultCity: Lazy<*>
    private var departurePlaceInput: String = "1"
    private var destinyInput: String = "6"
    var departureTimeModify: String = "3"
    var isDefaultCity: Boolean = false
        private set
    var requestTimestamp: Long = 0L
        private set
    var orderCount: Int = 0
        private set
    var routeCount: Int = 0
        private set

    fun getRecommendDestinations() {
        // Cancels the previous request so that a slower earlier response cannot overwrite
        // routeAddresses after a newer one.
        loadingJob?.cancel()
        loadingJob = coroutine?.launch {
            val request = DriverGetRecommendDestinationsRequest().apply {
                requestType = getMatchIndex()
                // The request's start city is taken from the current destination address. It is
                // null when that address or its city code is absent.
                startCityCode = getDestinationAddress()?.cityCode
            }
            val response = HitchDriverRepo.getRecommendDestinations(request)
            var list: List<HitchRouteAddr>? = null
            if (response.isSuccess) {
                list = (response.data as? DriverRecommendDestinations)?.list?.toList()
            }
            // A failed response or a missing list yields an empty list, so the view is still told
            // to show (no) destinations.
            list = list ?: emptyList<HitchRouteAddr>()
            // At most 8 entries are shown. For example, 12 recommendations are trimmed to the
            // first 8.
            if (list.size > 8) {
                list = list.subList(0, 8)
            }
            // routeAddresses is lateinit and is set only here and in reset(). Reading it before
            // either has run throws UninitializedPropertyAccessException.
            routeAddresses = list
            view.showRouteDestinations(routeAddresses)
        }
    }

    fun trackCreateJourneyExpose() {
        // Tab 0 is reported as "1" and any other tab as "2".
        val flag = if (currentTab == 0) "1" else "2"
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_CREATE_JOURNEY_CITYTYPE_TAB,
            "user_new_id" to ImManager.getUserNewId(),
            "destination_recommend" to getDestinationRecommendFlag(),
            "destiny_input" to destinyInput,
            "departure_time_modify" to departureTimeModify,
            "city_type" to flag
        )
    }

    fun refreshAll() {
        hideAddressPanel()
        refreshAddress()
    }

    /**
     * True only when orderStatus is 3.
     */
    fun isFromOrder(): Boolean = 3 == orderStatus

    fun jumpToAddAuditInfo() {
        coroutine?.launch {
            context?.let {
                val starter = HitchAddDriverInfoPageStarter.from(it)
                starter.setGuid("")
                starter.setSource("0")
                starter.start()
            }
        }
    }

    fun refreshCity() {
        orderInProgressVM.loadOrderInProgress()
    }

    fun onLocationChanged() {
        // In in-city mode, a change of either city code or location name refreshes the list.
        // Otherwise only a city code change counts, and it refreshes the address. This method
        // reads lastCityCode and lastLocationName but never updates them.
        when {
            inCityFlag -> {
                if (getLocationCityCode() != lastCityCode || getLocationName() != lastLocationName) {
                    refreshByCity()
                    refreshList()
                }
            }
            getLocationCityCode() != lastCityCode -> {
                refreshByCity()
                refreshAddress()
            }
            else -> {
            }
        }
    }

    fun trackExposeMinDistance() {
        // Fires the exposure once per presenter instance. reset() does not clear addressSelected.
        if (!addressSelected) {
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_MINDIATANCE)
            addressSelected = true
        }
    }

    /**
     * The input and time tracking values return to the same defaults as the field initializers.
     * pageIndex becomes -1 rather than its initial 0, and isDefaultCity becomes true.
     */
    fun reset() {
        currentTab = 0
        startAddress2 = null
        destinationAddress = null
        viaAddress = null
        cityName = null
        pageIndex = -1
        routeAddresses = emptyList()
        departurePlaceInput = "1"
        destinyInput = "6"
        departureTimeModify = "3"
        isDefaultCity = true
    }

    fun trackCreateJourneyClick() {
        val flag = if (currentTab == 0) "1" else "2"
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_CREATE_JOURNEY_CITYTYPE_TAB,
            "user_new_id" to ImManager.getUserNewId(),
            "destination_recommend" to getDestinationRecommendFlag(),
            "destiny_input" to destinyInput,
            "departure_time_modify" to departureTimeModify,
            "city_type" to flag)
    }

    fun trackJourneyButtonClick() {
        // Counts in-progress orders whose orderStatus is 10. It is 0 when the list has no value
        // yet.
        val pendingCount = orderInProgressVM.orderInProgressList.value?.count { it.orderStatus == 10 } ?: 0
        // Compares the city codes of destinationAddress and viaAddress. Equal gives "1", different
        // gives "2", and "3" when either address is null.
        val routeType = destinationAddress?.let { start ->
            viaAddress?.let { destination ->
                if (start.cityCode == destination.cityCode) "1" else "2"
            } ?: "3"
        } ?: "3"
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_CREATE_JOURENEY_BUTTON,
            "user_new_id" to ImManager.getUserNewId(),
            "pending_status" to pendingCount.toString(),
            "route_type" to routeType,
            "destination_recommend" to getDestinationRecommendFlag(),
            "departure_place_input" to departurePlaceInput,
            "destiny_input" to destinyInput,
            "departure_time_modify" to departureTimeModify
        )
    }

    /**
     * reified keeps T available at the call site for JSON serialization. The caller suspends until
     * the save inside withContext has finished.
     */
    suspend inline fun <reified T> saveCache(cacheKey: String, value: T) {
        withContext(Dispatchers.IO) {
            HitchSPConfig.getInstance(context).save(cacheKey, JsonUtils.toJson(value))
        }
    }

    private fun getRecoverInfo(cacheKey: String) {
        coroutine.launch {
            // With no lastSelectedData nothing is recovered and nothing is saved.
            val recovered = lastSelectedData ?: return@launch
            when (cacheKey) {
                "departure" -> {
                    view.recoverInfo(recovered.lastSelectedAddressPost, "departure")
                    // An empty city code is passed when the recovered departure address is
                    // missing.
                    view.refreshMarketData(recovered.lastSelectedAddressPost?.cityCode ?: "")
                }
                "destination" -> view.recoverInfo(recovered.lastSelectedAddressTo, "destination")
                "start_time" -> view.recoverInfo(recovered.lastSelectedTimePost, "start_time")
            }
            // The recovered record is saved back for every key, including keys not matched above.
            context?.let {
                HitchSPConfig.getInstance(it).save(
                    HitchSPConfig.KEY_MATCH_SELECTED_LAST_ADDRESS,
                    JsonUtils.toJson(recovered)
                )
            }
        }
    }

    private fun updateAddress(newAddress: HitchDriverMainAddress?) {
        if (newAddress != null) {
            // The "all city" title reloads the unfiltered list instead of searching by city.
            if (newAddress.address == getString(R.string.hitch_order_filter_all_city_title)) {
                reloadMatchList()
            } else {
                searchByCity(newAddress)
            }
            view.showText(newAddress.address)
        } else {
            reloadMatchList()
            val fallback = getString(R.string.hitch_order_filter_all_city_title)
            view.showText(fallback, true)
        }
        // The panel is hidden on every path.
        hideAddressPanel()
    }

    private fun applyAddress(address: HitchDriverMainAddress) {
        // The "all area" label maps to an empty city name. cityCode is always empty here, so the
        // area is identified by adCode.
        val cityName = if (context.getString(R.string.hitch_discover_area_all) == address.address) {
            ""
        } else {
            address.address
        }
        getMatchData(2,
            param = RequestType2Param(cityCode = "", adCode = address.adCode, cityName = cityName, filters = filters)
        )
    }

    private fun applyAcrossAddress(address: HitchDriverMainAddress) {
        // Builds a fresh record holding only the across-city address with nearPax false. The
        // record replaces any previously stored one rather than merging with it.
        val data = DriverLastSelectedData().apply {
            setNearPax(false)
            lastCitySelectedAcrossCity = address
        }
        context?.let {
            HitchSPConfig.getInstance(it).save(HitchSPConfig.KEY_MATCH_SELECTED_LAST_ADDRESS, JsonUtils.toJson(data))
        }
    }

    private fun setPassengerMode(all: Boolean) {
        val count = if (all) allOrderTotal else acrossCityCount
        // Label format is "0+<hitch_all text>+count". For example, all = true with allOrderTotal
        // 12 gives "0+<hitch_all text>+12".
        val label = StringBuilder().apply {
            append("0")
            append("+")
            append(context.getString(R.string.hitch_all))
            append("+")
            append(count.toString())
        }.toString()
        trackFilterClick(all, label)
    }

    companion object {
        const val MODE_IN_CITY = 0
        const val MODE_ACROSS_CITY = 1
    }
}
