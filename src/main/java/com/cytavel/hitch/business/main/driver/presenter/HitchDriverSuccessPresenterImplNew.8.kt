package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverPublishVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedData
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.currentAdCode
import com.cytavel.hitch.utils.currentCityCode
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.jingyao.freight.R
import java.io.Serializable
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

class HitchDriverSuccessPresenterImplNew : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNew {

    companion object

    /**
     * timestamp holds epoch milliseconds as a string and is set when the object is created. That
     * is the time the address was cached.
     */
    class LastAddressCache : Serializable {
        var address: HitchRouteAddress? = null
        var timestamp: String = System.currentTimeMillis().toString()
    }

    lateinit var view: HitchDriverSuccessPresenterNew.View

    private var matchDriverInfo: MatchDriverInfo? = null

    internal lateinit var publishVM: HitchDriverPublishVM

    var discoverInCity: DriverDiscoverInCity? = null
        private set

    var discoverAcrossCity: DriverDiscoverAcrossCity? = null
        private set

    var lastZoneSelectedInCity: HitchDriverMainAddress? = null

    var lastCommercialSelectedInCity: HitchDriverMainAddress? = null

    var lastCitySelectedAcrossCity: HitchDriverMainAddress? = null

    var lastZoneSelectedAcrossCity: HitchDriverMainAddress? = null

    var lastAdCodeSelectedList: ArrayList<String>? = null
        private set

    var isCityGrayHit: Boolean = false
        private set

    var acrossCityGray: Boolean = false
        private set

    var mainConfig: MainConfigInfo? = null
        private set

    private var lastCityCode: String? = null
    private var lastAdCode: String? = null
    private var mFromType: String? = null

    lateinit var recommendStartTimeTimer: HitchTimer
        private set
    private var lastRequestType2Param: RequestType2Param? = null
    private var lastRequestType3Param: RequestType3Param? = null
    private var cacheResponse: HiResponse<MainMarketInfo>? = null

    private var paxCountInCity: Int = 0

    private var paxCountAcrossCity: Int = 0

    private var isFirstGetMatchDataInCity = true

    private var isFirstGetMatchDataAcrossCity = true

    override fun getMatchBanners(orderList: List<HitchMatchDriverEntity>) {
        // With no orders there is no banner, so the config request is skipped.
        if (orderList.isEmpty()) {
            return
        }
        // The banner config is fetched once and then reused from cacheResponse. With no context,
        // nothing is fetched and no banner is shown.
        cacheResponse?.run { showBannerCard(this, orderList) } ?: coroutine.launch {
            context?.let {
                val response = HitchMarketRepo.getMainPageOperationConfig(it, 2, false)
                cacheResponse = response
                showBannerCard(response, orderList)
            }
        }
    }

    fun getMatchDataInCity() {
        // With no earlier query, the tab starts with the "all" selection. Otherwise the last query
        // is repeated.
        if (lastRequestType2Param == null) {
            selectAllInCity()
        } else {
            getMatchData(requestType = 2)
        }
    }

    fun getMatchDataAcrossCity(needUbtAcross: Boolean) {
        if (lastRequestType3Param == null) {
            selectAllAcrossCity(needUbtAcross)
        } else {
            getMatchData(requestType = 3, needUbtAcross = needUbtAcross)
        }
    }

    fun getMatchData(
        requestType: Int,
        isLoadMore: Boolean = false,
        requestType2Param: RequestType2Param? = null,
        requestType3Param: RequestType3Param? = null,
        needUbtAcross: Boolean = false
    ) {
    }

    fun dealMatchList(
        isNeaPax: Boolean,
        matchOrderList: DriverMatchOrderList,
        needUbtAcross: Boolean
    ) {
        matchDriverInfo =
            MatchDriverInfo(
                driverJourneyId = matchOrderList.driverJourneyId,
                startAddress = matchOrderList.startAddr,
                endAddress = matchOrderList.endAddr,
                freLineIndex = matchOrderList.freLineIndex
            )
        if (isNeaPax) {
            // The passenger count is kept from the first result of each tab only. Later filter or
            // load-more results do not overwrite it.
            if (isFirstGetMatchDataInCity) {
                paxCountInCity = matchOrderList.list?.size ?: 0
                isFirstGetMatchDataInCity = false
            }
        } else {
            if (isFirstGetMatchDataAcrossCity) {
                paxCountAcrossCity = matchOrderList.list?.size ?: 0
                isFirstGetMatchDataAcrossCity = false
            }
        }
        if (needUbtAcross) {
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_FUZZY_SEARCH, "pax_journey_num" to (matchOrderList.list?.size
                    ?: 0).toString(), "pageEntry" to if (mFromType == "0") "1" else "2",
                "tab" to "城际乘客"
            )
        }
    }

    fun handleTabChange(isNeaPax: Boolean, destinationName: String, isFirst: Boolean) {
        // The current destination choice is persisted before the tab switches.
        saveLastSelectedDestination(
            isNeaPax,
            destinationName,
            lastZoneSelectedInCity,
            lastCommercialSelectedInCity,
            lastCitySelectedAcrossCity,
            lastZoneSelectedAcrossCity
        )
        if (isNeaPax) {
            getMatchDataInCity()
        } else {
            if (acrossCityGray) {
                // On the first across-city open, the last chosen city is restored from storage and
                // queried by city code only, with an empty adCode.
                if (isFirst) {
                    val data = JsonUtils.fromJson(
                        HitchSPConfig.createSpHandle(context)
                            .getString(HitchSPConfig.driverMainNewAcrossCityKey, ""),
                        DriverLastSelectedData::class.java
                    )
                    if (data != null) {
                        // A stored record without a city gives an empty city code rather than
                        // null.
                        val cityCode = data.lastCitySelectedAcrossCity?.cityCode ?: ""
                        val param = RequestType3Param(cityCode = cityCode, adCode = "")
                        lastCitySelectedAcrossCity = data.lastCitySelectedAcrossCity
                        getMatchData(requestType = 3, requestType3Param = param)
                        lastCitySelectedAcrossCity?.apply {
                            view.showEmptyMessage(address)
                        }
                    } else {
                        getMatchDataAcrossCity(true)
                    }
                } else {
                    getMatchDataAcrossCity(true)
                }
                // The current across-city selection is persisted after either branch, including
                // one just restored from storage.
                saveLastSelectedAcrossCity(lastCitySelectedAcrossCity)
            } else {
                getMatchDataAcrossCity(true)
            }
        }
    }

    var phoneVerificationTask: Deferred<Boolean>? = null
        private set

    override fun getGeocodeSearchResult(hitchRouteAddress: HitchRouteAddress?) {
        super.getGeocodeSearchResult(hitchRouteAddress)
        publishVM.setSelectedAddress(hitchRouteAddress)
        if (publishVM.isSelectedFlag) {
            val cacheJson = JsonWrapper.fromJson(
                HitchSPConfig.defaultSpHandle.getStringOrNull(HitchSPConfig.driverLastStartAddressKey) ?: "",
                LastAddressCache::class.java
            )
            //判断起点是否在有效期内
            if (cacheJson?.run {
                    // Age of the cached start address in ms. A missing or unparsable timestamp
                    // counts as 0, so the age becomes the full epoch time and falls outside the
                    // window.
                    val timeValue = System.currentTimeMillis() - this.timestamp.toLongOrDefault(0L)
                    // The cache is valid only when it holds an address and is 0 to 30 * 60 * 1000
                    // = 1,800,000 ms old (30 minutes). A negative age, from a timestamp later than
                    // the current clock, is rejected too.
                    this.address != null && timeValue in (0..(30 * 60 * 1000L))
                } == true) {
                // Source 2 restores the cached address instead of the geocoded one.
                setStartAddress(2, cacheJson?.address)
                publishVM.setDeparturePlaceInput("2")
            } else {
                if (publishVM.selectedAddress != null)
                    setStartAddress(2, hitchRouteAddress)
                else setStartAddress(1, null)
                publishVM.setDeparturePlaceInput("1")
            }
        } else {
            if (publishVM.selectedAddress != null)
                setStartAddress(2, hitchRouteAddress)
            else setStartAddress(1, null)
            publishVM.setDeparturePlaceInput("1")
            // Outside the selected-address flow the saved start address is dropped, so a later
            // selection cannot restore a stale one.
            coroutine?.launch { publishVM.clearCache(HitchSPConfig.driverLastStartAddressKey) }
        }
        // The flag is cleared after every geocode result, so the cache is checked for only one
        // result after a selection.
        publishVM.setSelectedFlag(false)
        initEndAddress()
        publishVM.fetchRecommendDestinations()
    }

    fun handleLocationChanged() {
        if (isCityGrayHit) {
            // Under the city gray rule, a district (adCode) change also resets the filter. Without
            // it, only a city change does.
            if (currentCityCode() != lastCityCode || currentAdCode() != lastAdCode) {
                resetFilter()
                getGrayResult()
            }
        } else {
            if (currentCityCode() != lastCityCode) {
                resetFilter()
                loadMatchData()
            }
        }
    }

    fun handleGuideItemSelected(isNeaPax: Boolean, data: HitchDriverMainAddress?) {
        loadFilterData()
        data?.let {
            if (isNeaPax) {
                // Picking an in-city guide item sets the zone label to "hot passengers" and keeps
                // the item as the commercial area.
                lastZoneSelectedInCity = HitchDriverMainAddress().apply {
                    address = getString(R.string.hitch_discover_hot_passengers)
                }
                lastCommercialSelectedInCity = it
                // "All" is detected by comparing with the localized string resource, not by a
                // code.
                if (it.address == getString(R.string.hitch_all)) {
                    selectAllInCity()
                } else {
                    selectCommercialArea(it)
                }
                saveLastSelectedDestination(
                    true,
                    it.address,
                    lastZoneSelectedInCity,
                    it
                )
            } else {
                lastCitySelectedAcrossCity = it
                // Without the across-city gray rule, the zone always falls back to "all" for a
                // newly chosen city.
                if (!acrossCityGray) {
                    lastZoneSelectedAcrossCity = HitchDriverMainAddress().apply {
                        address = getString(R.string.hitch_all)
                    }
                }
                if (it.address == getString(R.string.hitch_all)) {
                    selectAllAcrossCity()
                } else {
                    selectAreaAcrossCity(it)
                }
                saveLastSelectedDestination(
                    false,
                    it.address,
                    cityData = it,
                    cityZoneData = lastZoneSelectedAcrossCity
                )
            }
        }
    }

    fun handleAllInCity(data: HitchDriverMainAddress) {
        lastZoneSelectedInCity = data
        selectAllInCity()
        saveLastSelectedDestination(
            true,
            data.address,
            data
        )
        ubtDestinationAll(true)
    }

    fun handleAllAcrossCity(data: HitchDriverMainAddress) {
        lastCitySelectedAcrossCity = data
        selectAllAcrossCity(true)
        saveLastSelectedDestination(
            false,
            data.address,
            cityData = data
        )
        ubtDestinationAll(false)
    }

    fun handleCommercialArea(
        zoneData: HitchDriverMainAddress?,
        commercialData: HitchDriverMainAddress,
        destinationName: String
    ) {
        lastZoneSelectedInCity = zoneData
        lastCommercialSelectedInCity = commercialData
        selectCommercialArea(commercialData)
        saveLastSelectedDestination(
            true,
            destinationName,
            zoneData,
            commercialData
        )
    }

    fun handleZoneAcrossCity(
        cityData: HitchDriverMainAddress?,
        zoneData: HitchDriverMainAddress,
        destinationName: String
    ) {
        lastCitySelectedAcrossCity = cityData
        lastZoneSelectedAcrossCity = zoneData
        selectAreaAcrossCity(zoneData, true)
        saveLastSelectedDestination(
            false,
            destinationName,
            cityData = cityData,
            cityZoneData = zoneData
        )
    }

    fun dealSelectAcrossCity(data: HitchDriverMainAddress) {
        lastCitySelectedAcrossCity = data
        selectAreaAcrossCity(data)
        saveLastSelectedDestination(
            false,
            data.address,
            cityData = data
        )
        // The chosen city is saved separately as the last across-city selection, which the first
        // across-city open reads back.
        saveLastSelectedAcrossCity(data)
    }
}
