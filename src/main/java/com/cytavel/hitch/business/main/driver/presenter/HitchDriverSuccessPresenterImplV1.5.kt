package com.cytavel.hitch.business.main.driver.presenter

import com.amap.api.maps.model.LatLng
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.entity.CommonCityConfigEntity
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.vehicle.configdata.model.entity.QuickFilters
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.jingyao.freight.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import java.io.Serializable
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

class HitchDriverSuccessPresenterImplV1(
    private val view: HitchDriverSuccessPresenterNew.View,
    private val orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM
) : HitchBaseMapPresenterImpl(),
    HitchDriverSuccessPresenterNew {

    private val lazyHelper = lazy { CycleHelper() }

    private var currentTab = -1

    private val lazyLocation = lazy { LocationManager.getInstance() }
    
    private var cacheKey: String? = null

    private var discoverInCity: DriverDiscoverInCity? = null

    companion object {
        const val MODE_IN_CITY = 0
        const val MODE_ACROSS_CITY = 1
    }

    private var quickFilters: List<QuickFilters>? = null

    private var crossCityQuickFilters: List<QuickFilters>? = null

    private var selectedAddress: HitchDriverMainAddress? = null
    
    private var crossCityFlag: Boolean = false

    private var isRefreshing = false

    private var pendingRefresh = false 

    private var pageIndex2 = 0

    private var isRequesting: Boolean = false

    private var firstCountPending: Boolean = false

    private var routeAddresses: List<HitchRouteAddr>? = null

    private var allOrderTotal: Int = 0

    private val pendingMatchQueue: Queue<DriverMatchOrderInfo> = ConcurrentLinkedQueue()

    private var cityConfigList: List<CommonCityConfigEntity>? = null

    private var cityMonitor: PlatformCityMonitor? = null
    
    private var cityChanged = false

    private var skipNextSelect = false

    private var localCityInfo: LocalCityInfo? = null

    private var pageIndex = 0

    private var viaAddress: HitchRouteAddress? = null 
    
    private var destinationAddress: HitchRouteAddress? = null

    private fun loadFilterData() {
        ((coroutine as? CoroutineScope)?.launch {
            // Without a context the launch exits before any filter is assigned.
            val ctx = context ?: return@launch
            quickFilters = MainConfigMgr.fetchConfig(ctx)?.inCityConfig
            crossCityQuickFilters = MainConfigMgr.fetchConfig(ctx)?.crossCityConfig
            refreshAddress()
        })
    }

    private fun checkLoginAndLoad() {
        if (view.isLoading()) {
            loadDiscoverData()
            firstCountPending = true
        } else {
            refreshRequest(true)
            isRequesting = true
        }
    }
    
    /**
     * timestamp holds creation time in epoch milliseconds as a string and is parsed back when
     * read.
     */
    class LastSelectedTabCache(
        var tabIndex: Int? = null
    ) : Serializable {
        var timestamp: String? = System.currentTimeMillis().toString()
    }

    private fun initSelectedTab() {
        val value = HitchSPConfig.getDefaultSpHandle().getString(HitchSPConfig.driverLastTabKey())
        val cacheData = JsonWrapper.fromJson(value ?: "", LastSelectedTabCache::class.java)?.takeIf {
            // The cache counts only if it was saved today and holds a tab index. A missing or
            // non-numeric timestamp reads as 0, which is never today.
            HitchDateUtils.isToday(DateTime(it.timestamp.toLongOrDefault(0L))) && it.tabIndex != null
        }

        if (cacheData == null) {
            setSelectedRank(0)
            getMvpView().showSelectedTab(0)
        } else {
            if (skipNextSelect && cacheData.tabIndex == 1) {
                setLoading(false)
            }
            setSelectedRank(cacheData.tabIndex ?: 0)
            getMvpView().showSelectedTab(cacheData.tabIndex ?: 0)
        }
        // skipNextSelect is consumed by one call, whichever branch ran.
        skipNextSelect = false

        ((coroutine as? CoroutineScope)?.launch {
            // Exposure tracking runs one second after the tab is shown. Nothing runs if coroutine
            // is not a CoroutineScope.
            delay(1000)
            trackCreateJourneyExpose()
        })
    }
    
    class LastAddressCache(
            var address: HitchRouteAddress? = null
    ) : Serializable {
        var timestamp: String? = System.currentTimeMillis().toString()
    }
    
    class LastStartTimeCache(
            var startTime: String? = null
    ) : Serializable {
        var timestamp: String? = System.currentTimeMillis().toString()
    }

    private fun restoreLastAddress() {
        val value = HitchSPConfig.getDefaultSpHandle().getString(HitchSPConfig.driverLastEndAddressKey())
        val cacheData = JsonWrapper.fromJson(value ?: "", LastAddressCache::class.java)?.takeIf {
            it.timestamp.let { timestamp ->
                val time = timestamp?.toLongOrNull()
                // Valid from the moment it was saved until the end of the following day
                time != null && System.currentTimeMillis().let { now ->
                    time <= now && now < DateTime(172800000L + time).withMillisOfDay(0).millis
                }
            } && it.address != null
        }
        // Without a valid cached address the destination is cleared before the origin name is set.
        if (cacheData == null) {
            updateDestination(null)
            setOriginName("6")
        } else {
            updateDestination(cacheData.address)
            // The origin name depends on the restored destination: none, same city code as the
            // departure, or a different city.
            setOriginName(when {
                getDestinationAddress() == null -> "5"
                getDestinationAddress()?.cityCode == getDepartureAddress()?.cityCode -> "3"
                else -> "4"
            })
            setAutoPublishing(true)
        }
    }

    private fun moveMapToCity() {
        destinationAddress ?: onStartAddressUpdated(0, null)
        val cityData = cityMonitor
        val latLng = if (cityData != null && cityData.isOtherCitySelected()) {
            // A missing or unparsable coordinate falls back to 0.0.
            val lat = localCityInfo?.latitude?.toDoubleOrNull() ?: 0.0
            val lng = localCityInfo?.longitude?.toDoubleOrNull() ?: 0.0
            LatLng(lat, lng)
        } else {
            LocationManager.getInstance().getCurrentLatLng()
        }
        moveToLatLng(latLng)
    }

    private fun restoreLastStartTime() {
        val value = HitchSPConfig.getDefaultSpHandle().getString(HitchSPConfig.driverLastStartTimeKey())
        val cacheData = JsonWrapper.fromJson(value ?: "", LastStartTimeCache::class.java)?.takeIf {
            isStartTimeCacheFresh(it)
        }

        if (cacheData == null){
            setCurrentCityName("3")
            val earliestTime = getEarliestStartTime(getPageIndex() == 0)
            val startHour = getMainConfig()?.driverForbidTimeConfig?.forbidPublishStartHour
            val endHour = getMainConfig()?.driverForbidTimeConfig?.forbidPublishEndHour
            // The adjustment applies only when the forbidden window is a same-day range that does
            // not contain hour 9, because 9:00 is the replacement time.
            if(startHour != null && endHour != null && startHour<endHour && !(startHour<=9&&9<=endHour)){
                // A start time inside the forbidden publishing hours moves to the next 9:00
                if (
                    (startHour <= earliestTime.hourOfDay && earliestTime.hourOfDay < endHour) ||
                    (earliestTime.hourOfDay == endHour && earliestTime.minuteOfHour == 0)
                ) {
                    // With a window of 0 to 6, an earliest time of 2:30 becomes 9:00 that day.
                    // With 22 to 23 and 22:15, 9:00 that day is not later, so 9:00 the next day is
                    // used.
                    earliestTime.withHourOfDay(9).withMinuteOfHour(0).run {
                        val isAfterEarliestTime = earliestTime.millis >= millis
                        if (isAfterEarliestTime) plusDays(1) else this
                    }.also {
                        updateDateText(it.millis.toString())
                    }
                    // Returning here keeps the unadjusted earliest time from overwriting the moved
                    // one.
                    return
                }
            }
            updateDateText(earliestTime.millis.toString())
        } else {
            updateDateText(cacheData.startTime)
            setCurrentCityName("1")
        }
    }

    /**
     * Each item of every group becomes one entry carrying its group's type. Groups with null items
     * add nothing.
     */
    private fun updateQuickFilters() {
        quickFilters?.let { filters ->
            val resultList = arrayListOf<QuickFilterInfo>()
            filters.forEach { filters ->
                filters.items?.forEach { filterItem ->
                    val filterInfo = QuickFilterInfo().apply {
                        type = filters.type
                        name = filterItem.name
                        value = filterItem.value
                        code = filterItem.code
                    }
                    resultList.add(filterInfo)
                }
            }
            getMvpView().showQuickFilters(resultList)
        }

        // Cross-city filters go to the tab view, not the filter list.
        crossCityQuickFilters?.let { filters ->
            val resultList = arrayListOf<QuickFilterInfo>()
            filters.forEach { filters ->
                filters.items?.forEach { filterItem ->
                    val filterInfo = QuickFilterInfo().apply {
                        type = filters.type
                        name = filterItem.name
                        value = filterItem.value
                        code = filterItem.code
                    }
                    resultList.add(filterInfo)
                }
            }
            getMvpView().showQuickFilterTabs(resultList)
        }
    }

    private fun updateDiscoverAddressList() {
        // Both a null result and a zero total show the empty view, leaving allOrderTotal at its
        // previous value.
        if (discoverInCity == null) {
            view.showDestinationEmptyView()
            return
        }
        val discoverData = discoverInCity ?: return
        if (discoverData.total == 0) {
            getMvpView().showDestinationEmptyView()
            return
        }
        // The list order is fixed: the all entry first, hot passengers second, then one entry per
        // nearby area.
        val discoverAddressList = arrayListOf<HitchDriverMainAddress>().apply {
            add(HitchDriverMainAddress().apply {
                address = getString(R.string.hitch_all)
                orderNum = discoverData.total
                // An entry is checked by matching its display text to the selected address, so
                // only entries with equal text match.
                checked = address == getSelectedAddress()?.address
            })
        }

        allOrderTotal = discoverData.total

        discoverAddressList.add(HitchDriverMainAddress().apply {
            address = getString(R.string.hitch_discover_hot_passengers)
            orderNum = discoverData.hotPassengers?.total ?: 0
            checked = address == getSelectedAddress()?.address
        })

        discoverData.nearbyPassengers?.forEach { nearPassenger ->
            discoverAddressList.add(HitchDriverMainAddress().apply {
                address = nearPassenger.adName
                orderNum = nearPassenger.total
                adCode = nearPassenger.adCode
                checked = address == getSelectedAddress()?.address
            })
        }
        getMvpView().showStartAddresses(discoverAddressList)
        // The area list is refreshed only when an address is already selected.
        getSelectedAddress()?.let { refreshAreaList(it) }
    }

}
