package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedData
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getLocationCityCode
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.jingyao.freight.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchDriverSuccessPresenterImplV1(
    context: Context,
    val view: HitchDriverSuccessPresenterNew.View
) : HitchBaseMapPresenterImpl(context, view), HitchDriverSuccessPresenterNew {

    private val helper by lazy {
        HitchDriverSuccessHelper()
    }

    private var matchType: Int = 0

    private var matchDriverInfo: MatchDriverInfo? = null

    private var mainConfig: MainConfigInfo? = null

    private var cityName: String? = null

    private var firstCountPending = true

    private var allOrderTotal: Int = 0

    private var acrossCityCount: Int = 0

    private var isRequesting = false

    private var filters: ArrayList<Filters>? = null

    private var currentTab: Int = 0

    private var isRefreshing = false

    private var viaAddress: HitchRouteAddress? = null

    var destinationAddress: HitchRouteAddress? = null

    private var startAddress2: HitchRouteAddress? = null

    private lateinit var timer: HitchTimer

    private var pendingRefresh = false

    private var loadingJob: Job? = null

    var loadingJob2: Deferred<Boolean>? = null

    private var requestType3Param: RequestType3Param? = null

    private fun trackOrderListExpose(
        isDiscoverMode: Boolean,
        list: DriverMatchOrderList,
        firstLoad: Boolean
    ) {
        // Overwritten on every response, so it always reflects the most recent list.
        this.matchDriverInfo = MatchDriverInfo(driverJourneyId = list.driverJourneyId, startAddr = list.startAddr, endAddr = list.endAddr, freLineIndex = list.freLineIndex)
        if (isDiscoverMode) {
            // allOrderTotal is captured from the first discover-mode response only; later pages
            // never overwrite it.
            if (this.firstCountPending) {
                this.allOrderTotal = list.list?.size ?: 0
                this.firstCountPending = false
            }
        } else {
            // acrossCityCount is recorded only while a request is marked in flight, and the flag
            // is cleared so later responses leave it alone.
            if (this.isRequesting) {
                this.acrossCityCount = list.list?.size ?: 0
                this.isRequesting = false
            }
        }
        if (firstLoad) {
            val array = list.list?.size
            // A null list is reported as 0 passengers.
            val paxCount = array ?: 0
            // pageEntry is "1" only when cacheKey is exactly "0"; a null or any other key reports
            // "2".
            val pageTuple = "pageEntry" to if (this.cacheKey=="0") "1" else "2"
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_FUZZY_SEARCH, "pax_journey_num" to paxCount.toString(), pageTuple, "tab" to "城际乘客")
        }
    }

    private fun trackFilterClick(isInCity: Boolean,filterName: String) {
        val tab = if (isInCity) "附近乘客" else "城际乘客"
        val pageTuple = "pageEntry" to if (this.cacheKey=="0") "1" else "2"
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_FILTER_DESTINATION, "search_content" to filterName, pageTuple, "tab" to tab)
    }

    private var lastLocationName: String? = null

    private var cacheKey: String? = null

    /**
     * Stored as JSON under driverMainNewGuideKey; getGrayResult reads this same key back to
     * restore the selection.
     */
    private fun saveLastSelected(isNearPax: Boolean,lastDestination: String, selected: HitchDriverMainAddress?, commercial: HitchDriverMainAddress?, across: HitchDriverMainAddress?, zoneForAcross: HitchDriverMainAddress?) {
        val bean = DriverLastSelectedData().also {
            it.isNearPax = isNearPax
            it.lastDestination = lastDestination
            it.lastZoneSelectedInCity = selected
            it.lastCommercialSelectedInCity = commercial
            it.lastCitySelectedAcrossCity = across
            it.lastZoneSelectedAcrossCity = zoneForAcross
        }

        // With no context the selection is silently not saved.
        context?.let {
            HitchSPConfig.createSpHandle(it)
                    .putString(HitchSPConfig.driverMainNewGuideKey, JsonUtils.toJson(bean))
        }
    }

    private fun withPhoneVerification(ifSuccess: Boolean, callback: () -> Unit) {
        // A false flag runs the callback at once, with no verification and no loading indicator.
        if(!ifSuccess){
            callback.invoke()
        } else {
            // When coroutine is null nothing is launched, so the callback never runs and no
            // loading indicator is shown.
            coroutine?.launch {
                view.showLoading()

                // A missing pending check counts as passed
                val result = getPhoneVerification().verify(loadingJob2?.await() != false)

                // The callback runs only when verification passes; the loading indicator is hidden
                // either way.
                if (result) {
                    callback.invoke()
                }

                view.hideLoading()
            }
        }
    }

    private fun reloadMatchList(
        isSmart: Boolean = false,
        isDefault: Boolean = false,
        selectedName: String? = null,
        parent: String? = null
    ) {
        // Always a type 3 request with empty benefit and orderBy, carrying the current filters.
        getMatchData(3, false, null, RequestType3Param(benefit = "", orderBy = "", filters = filters), isSmart, isDefault,selectedName,parent)
    }

    private fun isSpecialDriverAt(
        position: Int,
        data: List<HitchMatchDriverEntity>
    ): Boolean {
        // An out-of-range position returns false instead of throwing; only types 2 and 5 count.
        return if (position < 0 || position >= data.size) {
            false
        } else {
            val type = data[position].type
            type == 2 || type == 5
        }
    }

    // Checks whether the current city is in the compliance open-city list, then restores the last selection
    private fun getGrayResult() {
        coroutine.launch {
            // The same key is used both to load the config and to pick the matching entry below.
            val res = HitchCommonRepo.loadCommonCityConfig("compliance.open.city.key")
            val data = res?.data
            setCityConfigList(data)

            // If several entries share the key, only the first is searched.
            val found = cityConfigs?.firstOrNull {
                key ->
                key.key == "compliance.open.city.key"
            }?.cities?.firstOrNull { city ->
                city?.cityCode == (destinationAddress?.cityCode ?: getLocationCityCode())
            }

            // True only when that city is in the list.
            setUbtTracked(found != null)

            if (isInCityFlag) {
                val data = HitchSPConfig.createSpHandle(context)
                    .getString(HitchSPConfig.driverMainNewGuideKey, "")
                lastSelectedData = JsonUtils.fromJson(
                    data,
                    DriverLastSelectedData::class.java
                )

                // When the stored selection does not decode, discover data loads instead.
                if (lastSelectedData != null) {
                    lastSelectedData?.also {
                        if (it.isNearPax) {
                            setSelectedAddress(it.lastZoneSelectedInCity)
                            setLastAddress(it.lastCommercialSelectedInCity)
                            // Both "all" labels mean no specific commercial area was chosen, so no
                            // current address is set from it.
                            if (it.lastDestination != getStringRes(R.string.hitch_all) && it.lastDestination != getStringRes(R.string.hitch_match_discover_all)) {
                                it.lastCommercialSelectedInCity?.apply { setCurrentAddress(this) }
                            } else {
                                equalsIfEnabled()
                            }
                            view.showLoadError(
                                it.isNearPax,
                                it.lastDestination
                            )
                            refreshList2()
                        } else {
                            setMainAddress(it.lastCitySelectedAcrossCity)

                            // The across-city selection comes from the guide record first; if that
                            // yields nothing, the separate across-city record under
                            // driverMainNewAcrossCityKey is tried.
                            if (hasSelectedAddress()) {
                                if (getSelectedAddress2() == null) {
                                    setMainAddress(
                                        JsonUtils.fromJson(
                                            HitchSPConfig.createSpHandle(context)
                                                .getString(HitchSPConfig.driverMainNewAcrossCityKey, ""),
                                            DriverLastSelectedData::class.java
                                        )?.lastCitySelectedAcrossCity
                                    )
                                }
                                updateMainAddress(getSelectedAddress2())
                            } else {
                                setLastAcrossAddress(it.lastZoneSelectedAcrossCity)
                                // As in the in-city branch, an "all" label skips the city search
                                // and reloads the whole list with the current filters.
                                if (it.lastDestination != getStringRes(R.string.hitch_all) && it.lastDestination != getStringRes(R.string.hitch_match_discover_all)) {
                                    it.lastZoneSelectedAcrossCity?.also { zone -> searchByCity(zone) }
                                } else {
                                    reloadMatchList()
                                }
                                view.showLoadError(
                                    it.isNearPax,
                                    it.lastDestination
                                )
                                refreshList2()
                            }
                        }
                    }
                } else {
                    loadDiscoverData()
                }
            } else {
                val data = HitchSPConfig.createSpHandle(context)
                    .getString(HitchSPConfig.driverMainNewGuideKey, "")
                lastSelectedData = JsonUtils.fromJson(
                    data,
                    DriverLastSelectedData::class.java
                )

                // Outside the in-city flag, the stored across-city choice is restored only for a
                // non-nearby selection; every other case resets and refreshes everything.
                if (hasSelectedAddress()) {
                    if (lastSelectedData?.isNearPax == false) {
                        setMainAddress(lastSelectedData?.lastCitySelectedAcrossCity)
                        if(getSelectedAddress2() == null){
                            setMainAddress(
                                JsonUtils.fromJson(
                                    HitchSPConfig.createSpHandle(this@HitchDriverSuccessPresenterImplV1.context)
                                        .getString(HitchSPConfig.driverMainNewAcrossCityKey, ""),
                                    DriverLastSelectedData::class.java
                                )?.lastCitySelectedAcrossCity
                            )
                        }
                        updateMainAddress(getSelectedAddress2())
                        view.resetList()
                    } else {
                        view.resetList()
                        refreshAll()
                    }
                } else {
                    view.resetList()
                    refreshAll()
                }
            }
        }
    }

    /**
     * Tab indices: 0 for in-city, 1 for across-city.
     */
    companion object {
        const val TAB_IN_CITY = 0
        const val TAB_ACROSS_CITY = 1
    }

}
