package com.cytavel.hitch.business.main.driver.presenter

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.entity.CommonCityConfigEntity
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.getLocationCityCode
import com.cytavel.hitch.utils.getLocationName
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.configdata.model.entity.QuickFilters
import com.cytavel.vehicle.ext.toLongSafely
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.jingyao.freight.R
import java.io.Serializable
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchDriverSuccessPresenterImplV1(
    private val view: HitchDriverSuccessPresenterNew.View,
    private val orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM
) :
    HitchBaseMapPresenterImpl(),
    HitchDriverSuccessPresenterNew {

    companion object {
        const val MODE_IN_CITY = 0
        const val MODE_ACROSS_CITY = 1
    }

    val routeAddressList: List<HitchRouteAddr>?
        get() = routeAddresses

    /**
     * The timestamp holds the creation time in epoch millis as a string and is parsed back with
     * toLongSafely when the cache is read.
     */
    class LastAddressCache : Serializable {
        var address: HitchRouteAddress? = null
        var timestamp = System.currentTimeMillis().toString()
    }

    class LastSelectedTabCache : Serializable {
        var tabIndex: Int? = null
        var timestamp = System.currentTimeMillis().toString()
    }

    class LastStartTimeCache : Serializable {
        var startTime: String? = null
        var timestamp = System.currentTimeMillis().toString()
    }

    private var cityConfigList: MutableList<CommonCityConfigEntity>? = null
    private var cityMonitor: PlatformCityMonitor? = null
    private var localCityInfo: LocalCityInfo? = null

    private var lastX = 0f

    private var lastY = 0f

    private var currentTab = MODE_IN_CITY

    private var inCityFlag = false
    
    private var acrossCityGray = false

    var discoverInCity: DriverDiscoverInCity? = null
        private set

    var discoverAcrossCity: DriverDiscoverAcrossCity? = null
        private set

    private var filters: ArrayList<Filters>? = null

    private var historyList: ArrayList<String>? = null

    private var allOrderTotal = 0
    private var acrossCityCount = 0

    private var startAddress2: HitchRouteAddress? = null
    private var startAddress: HitchDriverMainAddress? = null
    private var commercialAddress: HitchDriverMainAddress? = null
    private var cityAddress: HitchDriverMainAddress? = null
    private var selectedAddress: HitchDriverMainAddress? = null

    private var nearbyFilterType = 1

    private var cityFilterType = 1

    private var destinationAddress: HitchRouteAddress? = null

    private var viaAddress: HitchRouteAddress? = null

    private var request2Param: RequestType2Param? = null

    private var request3Param: RequestType3Param? = null

    private var cityName: String? = null

    private var lastCityCode: String? = null

    private var lastLocationName: String? = null

    private var bookingType = 0

    private var orderStatus = 0

    private var marketAnnounceType = 0

    private var crossCityFlag = false

    private var skipNoticeFlag = false

    private var loadingJob: Job? = null

    private var loadingJob2: Deferred<Boolean>? = null

    private var isRefreshing = false

    private var marketInfoResponse: HiResponse<MainMarketInfo>? = null

    private var quickFilters: List<QuickFilters>? = null

    private var crossCityQuickFilters: List<QuickFilters>? = null

    private var filters2: ArrayList<Filters>? = null

    private var routeAddresses: MutableList<HitchRouteAddr>? = null

    private var pageIndex = 2

    /**
     * Mirrors currentPage for read-only access from outside.
     */
    val matchIndex: Int
        get() = currentPage

    private val timer = HitchTimer(this)

    private var cacheKey: String? = null

    private var currentPage = 0

    private var mainConfig: MainConfigInfo? = null

    private val phoneVerification by lazy { PhoneVerification(context) }

    private var loaded = false

    private var selectedIndex = 0

    private var hasInitialized = false

    private var tabPosition = 0

    private var destinationRecommendFlag: String? = null
    private var destinyInput: String? = null

    val middleAddress: HitchDriverMainAddress?
        get() = commercialAddress

    fun setTabPosition(position: Int) {
        tabPosition = position
    }

    /**
     * Loads matches for the new start first, then persists it, then switches the view mode.
     */
    fun setStartAddress(data: HitchDriverMainAddress) {
        startAddress = data
        loadMatchByLocation()
        saveLastSelected(true, data.address, data)
        setPassengerMode(true)
    }

    fun updateDateText(text: String?) {
        cityName = text
        // Any failure while formatting the start time is swallowed, and the notice is then not
        // updated.
        kotlin.runCatching {
            view.showNotice(HitchDateUtils.formatStartTime(getStartTime() ?: "").replace(" ", ""))
        }
    }

    fun getHistoryTags(): ArrayList<String>? {
        return historyList
    }

    fun setEndAddress(data: HitchDriverMainAddress) {
        cityAddress = data
        reloadMatchList(true)
        saveLastSelected(false, data.address, cityAddress = data)
        setPassengerMode(false)
    }

    fun setSearchText(text: String) {
        // The tab label follows view.isLoading. pageEntry is "1" only when the entrance is exactly
        // "0"; a null or any other entrance gives "2".
        val tab = if (view.isLoading) "附近乘客" else "城际乘客"
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_QUICK_FILTER,
            "search_tag" to text,
            "pageEntry" to if (cacheKey == "0") "1" else "2",
            "tab" to tab
        )
    }

    fun getLastEntrance(): String? {
        return destinyInput
    }

    /**
     * With no type-2 request parameters yet, this falls back to a location-based load at the last
     * touch point.
     */
    fun refreshByCity(z1: Boolean) {
        if (request2Param == null) {
            loadMatchByLocation(z1, lastX.toString(), lastY.toString())
        } else {
            getMatchData(2, refresh = z1, touchX = lastX.toString(), touchY = lastY.toString())
        }
    }

    fun getLastTabFlag(): String? {
        return destinationRecommendFlag
    }

    override fun getGeocodeSearchResult(hitchRouteAddress: HitchRouteAddress?) {
        super.getGeocodeSearchResult(hitchRouteAddress)
        startAddress2 = hitchRouteAddress
        if (crossCityFlag) {
            val key = HitchSPConfig.driverLastStartAddressKey
            val defaultData = HitchSPConfig.defaultSpHandle.getString(key) ?: ""

            // A cached start address is only reused within 30 minutes.
            val last = JsonWrapper.fromJson(defaultData, LastAddressCache::class.java)?.takeIf {
                // An unparsable timestamp falls back to 0, which makes the span the current epoch
                // millis, far outside the window. A negative span, from a timestamp later than
                // now, is rejected too. The window is 30 * 60 * 1000 = 1,800,000 ms.
                val span = System.currentTimeMillis() - it.timestamp.toLongSafely(0L)
                it.address != null && span in 0L..(30 * 60 * 1000L)
            }

            // Origin code "2" marks a start taken from the cache and "1" a start taken from this
            // geocode result or from none.
            if  (last != null) {
                onStartAddressUpdated(2, last.address)
                setOriginCode("2")
            } else {
                if (startAddress2 != null) {
                    onStartAddressUpdated(2, hitchRouteAddress)
                } else {
                    onStartAddressUpdated(1, null)
                }
                setOriginCode("1")
            }
        } else {
            if (hitchRouteAddress != null) {
                onStartAddressUpdated(2, hitchRouteAddress)
            } else {
                onStartAddressUpdated(1, null)
            }
            destinationRecommendFlag = "1"
        }
        // Cleared after every result, so the cache path is taken for at most one geocode result
        // per set of the flag.
        crossCityFlag = false
        onStartLocationResolved()
        refreshMatchList()
    }

    fun getLoadingJob(): Deferred<Boolean>? {
        return loadingJob2
    }

    override fun getMatchBanners(orderList: List<HitchMatchDriverEntity>) {
        // With an empty order list no fetch is started.
        if (orderList.isEmpty()) return
        // The market config is fetched once and then reused. Until the first response is stored,
        // every call with orders launches its own fetch. With no context nothing is stored, so the
        // next call tries again.
        val job = marketInfoResponse ?: run {
            coroutine.launch {
                val response = HitchMarketRepo.getMainPageOperationConfig(
                    context ?: return@launch, 2, false
                )
                marketInfoResponse = response
                handleMarketInfo(marketInfoResponse, orderList)
            }
            return
        }
        handleMarketInfo(job, orderList)
    }

    fun setSelectedAddress2(data: HitchDriverMainAddress) {
        cityAddress = data
        searchByCity(data)
        saveLastSelected(false, data.address, cityAddress = data)
        applyAcrossAddress(data)
    }

    fun trackPullRefresh(z: Boolean) {
        val tab = if (z) "附近乘客" else "城际乘客"
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_UP_AND_REFRESH,
            "pageEntry" to if (cacheKey == "0") "1" else "2",
            "tab" to tab
        )
    }

    fun isCrossCityFlag(): Boolean {
        return crossCityFlag
    }

    fun pageIndex(): Int {
        return pageIndex
    }

    fun trackFuzzySearchExpose(z: Boolean) {
        val tab = if (z) "附近乘客" else "城际乘客"
        // The exposed count is the all-order total for the in-city tab and the across-city count
        // otherwise.
        val count = if (z) allOrderTotal else acrossCityCount
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_FUZZY_SEARCH,
            "pax_journey_num" to count.toString(),
            "pageEntry" to if (cacheKey == "0") "1" else "2",
            "tab" to tab
        )
    }

    override fun init() {
        super.init()

        // A monitor is built only while no city info is held. If the context is not an
        // AppCompatActivity, the monitor is null and the city info stays null.
        if (localCityInfo == null) {
            cityMonitor = (context as? AppCompatActivity)?.let { PlatformCityMonitor(it) }
        }
        localCityInfo = cityMonitor?.getLocalCityInfo()

        // The phone check starts only once. The flag is set only when a coroutine scope exists, so
        // a call without one leaves the check to the next init.
        if (!isRefreshing) {
            coroutine?.let {
                setLoadingJob(phoneVerification.checkAsync(it))
                isRefreshing = true
            }
        }

        // The main config is loaded on the main dispatcher. It is skipped if the context is gone
        // by the time the coroutine runs.
        coroutine?.launch(Dispatchers.Main) { context?.let { setMainConfig(MainConfigMgr.getMainConfig(it)) } }
        moveMapToCity()
        timer.start()
        initSelectedTab()
        restoreLastStartTime()
        loadRecommendDestinations()
        restoreLastAddress()
    }

    override fun initEntrance(entrance: String) {
        cacheKey = entrance
    }

    /**
     * Intercepts only when all four hold: market announce type is not 1, booking type is 1, order
     * status is 3, and the notice has not been skipped.
     */
    override fun isIntercept(): Boolean {
        return marketAnnounceType != 1
                && bookingType == 1
                && orderStatus == 3
                && !skipNoticeFlag
    }

    fun getTimer(): HitchTimer {
        return timer
    }

    /**
     * Records the location city and name at reset time before clearing every filter, request
     * parameter and address. Both filter types go back to 1.
     */
    fun resetFilters(flag: Boolean) {
        lastCityCode = getLocationCityCode()
        lastLocationName = getLocationName()
        filters2 = null
        filters = null
        request2Param = null
        request3Param = null
        startAddress = null
        commercialAddress = null
        cityAddress = null
        selectedAddress = null
        nearbyFilterType = 1
        cityFilterType = 1
        discoverInCity = null
        discoverAcrossCity = null

        view.showLoadingView()
        // The saved label depends on the tab: the in-city tab always uses the "discover all" text,
        // and the across-city tab uses the all-city title only when the gray flag is set.
        if (flag) {
            val isInCity = view.isLoading
            val text = if (isInCity) {
                getString(R.string.hitch_match_discover_all)
            } else {
                if (acrossCityGray) {
                    getString(R.string.hitch_order_filter_all_city_title)
                } else {
                    getString(R.string.hitch_match_discover_all)
                }
            }
            saveLastSelected(isInCity, text)
        }
    }

    fun isLoaded(): Boolean {
        return loaded
    }

    fun getMainConfig(): MainConfigInfo? {
        return mainConfig
    }

    override fun onDestroy() {
        // The timer is cancelled before the base teardown so it cannot fire into a destroyed
        // presenter.
        timer.cancel()
        super.onDestroy()
    }

    fun isInCityFlag(): Boolean {
        return inCityFlag
    }

    fun isAcrossCityGray(): Boolean {
        return acrossCityGray
    }

    fun selectedAddress(): HitchDriverMainAddress? {
        return startAddress
    }

    fun getCityAddress(): HitchDriverMainAddress? {
        return cityAddress
    }

    override fun updateTouchPoint(touchX: Float, touchY: Float) {
        lastX = touchX
        lastY = touchY
    }

    fun getSelectedAddress(): HitchDriverMainAddress? {
        return selectedAddress
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

}
