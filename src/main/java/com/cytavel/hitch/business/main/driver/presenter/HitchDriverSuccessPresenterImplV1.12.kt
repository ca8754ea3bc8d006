package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.publish.manager.HitchPublishTimeManager
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.hitch.event.AutoPublishData
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.jingyao.freight.R
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class HitchDriverSuccessPresenterImplV1(
    context: Context,
    private val view: HitchDriverSuccessPresenterNew.View
) : HitchBaseMapPresenterImpl(context, view), HitchDriverSuccessPresenterNew {

    companion object {
        const val MODE_ACROSS_CITY = 1
        const val MODE_IN_CITY = 0
    }

    var discoverInCity: DriverDiscoverInCity? = null
    var acrossCityGray = false
    var selectedMainAddress: HitchDriverMainAddress? = null
    var requestType3Param: RequestType3Param? = null
    var currentTab = 0
    var startAddress2: HitchRouteAddress? = null
    var destinationAddress: HitchRouteAddress? = null
    var viaAddress: HitchRouteAddress? = null
    var cityName: String? = null
    private var pendingRefresh = false
    var filters2: ArrayList<Filters>? = null
    private val orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM
    var pageIndex = 0
    private val timer: HitchTimer
    var isRefreshing = false
    private var mainConfig: MainConfigInfo? = null
    var cityFilterType = 0
    var pageIndex2 = 0
    var pageSource: String = ""
    var hasInitialized = false
    var listCount = 0

    /**
     * Persisted record of the last selected tab. The timestamp is the creation time in millis as a
     * string, so each save records when the tab was chosen.
     */
    class LastSelectedTabCache : Serializable {
        var timestamp = System.currentTimeMillis().toString()
        var tabIndex: Int? = null
    }

    override fun clickStartAddress() {
        throttleClick {
            val context = this@HitchDriverSuccessPresenterImplV1.context ?: return@throttleClick
            // Only authState -1 may search. 0, 2 and 4 show an audit dialog, and any other value
            // does nothing here.
            if (authState == -1) {
                val startName = destinationAddress?.shortAddress ?: ""
                //是否允许随便地址出发 默认可以
                val isOpenSfc = destinationAddress?.isOpenSfc ?: true
                // Mode 15 is used when the cache key is "0" and 16 otherwise. The same key decides
                // pageEntry 1 or 2 in the click tracking below.
                val mode = if (getCacheKey() == "0") 15 else 16
                val job = coroutine?.launch { startAddressSearch(startName) }
                // A null job means there is no coroutine scope, so the search page is opened
                // directly instead of through startAddressSearch.
                if (job == null) {
                    SearchAddressActivity.startActivity(
                        context,
                        SearchType.START.type,
                        startName,
                        2,
                        true,
                        2,
                        null,
                        hitchRouteAddress = null,
                        mode,
                        destinationAddress == null || !isOpenSfc,
                        isOpenSfc,
                        mode,
                        sourceType = 2
                    )
                }
            } else when (authState) {
                0 -> showAuditingDialog(context)
                2 -> {
                    showAuditFailDialog(context) { startAuditCallback2() }
                }
                4 -> {
                    showAddAuditDialog(context) { startAuditCallback1() }
                }
            }
            // Tracked on every click that has a context, including the audit-dialog paths and any
            // authState not handled above.
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_DEPARTURE,
                "pageEntry" to "${if (getCacheKey() == "0") 1 else 2}"
            )
        }
    }


    override fun clickEndAddress() {
        throttleClick {
            val context = this@HitchDriverSuccessPresenterImplV1.context ?: return@throttleClick
            if (authState != -1) {
                when (authState) {
                    0 -> {
                        showAuditingDialog(context)
                    }
                    2 -> {
                        showAuditFailDialog(context) { endAuditCallback2() }
                    }
                    4 -> {
                        showAddAuditDialog(context) { endAuditCallback1() }
                    }
                }
            } else {
                //是否允许随便地址到达 默认可以
                val isOpenSfc2 = destinationAddress?.isOpenSfc ?: true
                val hisInfo = SearchHisInfo()
                hisInfo.name = destinationAddress?.shortAddress
                hisInfo.address = destinationAddress?.longAddress
                // Missing or unparsable coordinates become 0.0 rather than null.
                hisInfo.lat = destinationAddress?.lat?.toDoubleOrNull() ?: 0.0
                hisInfo.lng = destinationAddress?.lon?.toDoubleOrNull() ?: 0.0
                hisInfo.cityCode = destinationAddress?.cityCode
                hisInfo.cityName = destinationAddress?.cityName
                hisInfo.adCode = destinationAddress?.adCode
                hisInfo.isRecommend = destinationAddress?.recommend ?: false
                hisInfo.poiId = destinationAddress?.poiId
                hisInfo.addrType = destinationAddress?.addrType ?: -1
                val mode =
                    if (getCacheKey() == "0") 15 else 16
                // As with the start address, the search page is opened directly only when no
                // coroutine scope exists.
                val job = coroutine?.launch {  endAddressSearch(hisInfo) }
                if (job == null ) {
                    SearchAddressActivity.startActivity(
                        context,
                        SearchType.END.type,
                        "",
                        2,
                        false,
                        2,
                        hitchSearchHistoryInfo = hisInfo,
                        hitchRouteAddress = null,
                        mode,
                        true, isOpenSfc2,
                        mode,
                        sourceType = 2
                    )
                }
            }
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_DESTINATION,
                "pageEntry" to "${if (getCacheKey() == "0") 1 else 2}"
            )
        }
    }

    override fun clickTab(selectedIndex: Int) {
        currentTab = selectedIndex
        // The timer is stopped as soon as the tab changes. The chosen tab is then saved off the
        // main thread on the IO dispatcher.
        timer.cancel()
        coroutine?.launch {
            val key = HitchSPConfig.driverLastTabKey()
            val cache = LastSelectedTabCache().apply { tabIndex = selectedIndex }
            withContext(Dispatchers.IO) {
                saveCache(key, cache)
            }
        }
    }

    override fun clickTopSearchPublish(autoPublishData: AutoPublishData) {
        // Actions are queued in this order and run only by onAction(). They are queued only when
        // authState is -1; otherwise authState() is called instead.
        withPhoneVerification(true) {
            addAction(PublishAction.INSTANCE.invoke(autoPublishData))
            if (authState == -1) {
                addAction(HitchPublishCheckCarBindAction())
                doIfOtherAutoPublish(autoPublishData.hashCode()) {
                    addAction(PublishFullStopAction.INSTANCE.invoke())
                }
                firstOpenDriverPublish {
                    TchHMCMHandle.getDefaultHMCHandle().resumeTag(
                        HitchConstants.HI_TAG_PUBLISH
                    )
                    return@firstOpenDriverPublish HitchRouterHelper.instance.invokeNextParam(
                        HitchSecondCheckAction(
                            this as LifecycleOwner
                        )
                    )
                }
                addAction(NoRecommendLogAction(hashCode(),
                    properties = hashMapOf<String, Any>().also {
                        // pageEntry is 1 for the across-city gray case, 0 for in-city mode, and 2
                        // for every other mode.
                        if (acrossCityGray) {
                            it["pageEntry"] = 1
                        } else {
                            if (getUiMode() == MODE_IN_CITY) {
                                it["pageEntry"] = 0
                            } else {
                                it["pageEntry"] = 2
                            }
                        }
                    }.apply {
                       // purpose is set only for authType 1 or 2 and is left out otherwise.
                       if (authType == 1) {
                           put("purpose", "1")
                       } else if (authType == 2){
                           put("purpose", "2")
                       }
                    }

                ))
                onAction()
            } else {
                authState()
            }
        }
    }

    /**
     * Reified so T::class.java can be passed to the JSON parser. A missing key is parsed as an
     * empty string.
     */
    inline fun <reified T> getCache(key: String): T? {
        val json = HitchSPConfig.cacheStorage().getString(key) ?: ""
        return JsonWrapper.fromJson(json, T::class.java)
    }

    fun refreshAreaList(data: HitchDriverMainAddress) {
        val areas = arrayListOf<HitchDriverMainAddress>()
        // The hot-passenger group is recognised by comparing against its localized label, not by a
        // type field.
        if (data.address == context.getString(R.string.hitch_discover_hot_passengers)) {
            discoverInCity?.hotPassengers?.itemList?.forEach {
                val areaAddress = HitchDriverMainAddress()
                areaAddress.address = it.poiName
                areaAddress.orderNum = it.count
                areaAddress.adCode = it.adCode
                areaAddress.adName = it.adName
                areaAddress.checked = it.poiName == selectedAddress()?.address
                areas.add(areaAddress)
            }
        } else {
            // the district whose name matches the tapped item
            val currentArea = discoverInCity?.nearbyPassengers?.firstOrNull { it.adName == data.address }
            // If no district matches, the list shown is empty.
            if (currentArea != null) {
                val cityArea = HitchDriverMainAddress()
                // The first entry stands for the whole district and carries its total count. It is
                // checked only when both the district and the address selections match it.
                cityArea.address = context.getString(R.string.hitch_discover_area_all)
                cityArea.orderNum = currentArea.total
                cityArea.adCode = currentArea.adCode
                cityArea.adName = currentArea.adName
                cityArea.checked = data.address == selectedDistrict()?.address && cityArea.address == selectedAddress()?.address
                areas.add(cityArea)
                currentArea.itemList?.forEach {
                    val currentAddress = HitchDriverMainAddress()
                    currentAddress.address = it.poiName
                    currentAddress.orderNum = it.count
                    // POI items take their district's adCode and adName, not their own.
                    currentAddress.adCode = currentArea.adCode
                    currentAddress.adName = currentArea.adName
                    currentAddress.checked = currentAddress.address == selectedAddress()?.address
                    areas.add(currentAddress)
                }
            }
        }
        view.showHistoryAddresses(areas)
    }

    fun getEarliestStartTime(isSameCity: Boolean): DateTime {
        val training = mainConfig?.preOrderConfigInfo?.driverConfig?.run {
            if (isSameCity) {
                innerCityRecommendEarliestStartTime
            } else {
                crossCityRecommendEarliestStartTime
            }
        }
        if (training != null) {
            // Rounds up to the next 5-minute mark after adding the configured lead minutes, with
            // seconds and millis cleared first. For example, 10:02:40 plus 30 minutes gives 10:32,
            // which becomes 10:35. A time already on a multiple of 5, such as 10:35, is kept as it
            // is.
            var startTime = DateTime().plusMinutes(training)
                .withSecondOfMinute(0).withMillisOfSecond(0)
            val roundSize = 5
            if (startTime.minuteOfHour % roundSize != 0) {
                startTime = startTime.plusMinutes(roundSize - startTime.minuteOfHour % roundSize)
            }
            return startTime
        }
        // Used only when the driver config has no lead time for this route type. If the context is
        // null, this falls back to the current time, which is then rounded up to 5 minutes in the
        // same way.
        val earliestStartTime = context?.let {
            HitchPublishTimeManager.getEarliestStartTime(it, getPublishConfig(), isSameCity, false)
                .withSecondOfMinute(0).withMillisOfSecond(0)
        } ?: DateTime()
        return if (earliestStartTime.minuteOfHour % 5 != 0) {
            earliestStartTime.plusMinutes(5 - earliestStartTime.minuteOfHour % 5)
        } else {
            earliestStartTime
        }
    }


}
