package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverPublishVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.jingyao.freight.R
import java.io.Serializable
import kotlinx.coroutines.launch

class HitchDriverSuccessPresenterImplNew(context: Context, val view: HitchDriverSuccessPresenterNew.View) :
    HitchBaseMapPresenterImpl(context), HitchDriverSuccessPresenterNew {

    private lateinit var publishVM: HitchDriverPublishVM
    private lateinit var recommendStartTimeTimer: HitchTimer

    private var mFromType: String? = null

    companion object

    class LastSelectedTabCache : Serializable {
        var tabIndex: Int? = null
        /**
         * Stamped once, when the cache object is built, as epoch milliseconds in text form.
         */
        var timestamp: String = System.currentTimeMillis().toString()
    }

    override fun clickEndAddress() {
        throttleClick {
            context?.apply {
                when (publishVM.selectedIndex) {
                    0 -> showAuditingDialog()
                    2 -> showAuditFailDialog { onEndAddressAuditFailed() }
                    4 -> showAddAuditDialog { onEndAddressAuditRetry() }
                    // 跳转搜索
                    -1 -> {
                        // Defaults to true when there is no start address.
                        val sfc = publishVM.startAddress?.isOpenSfc ?: true
                        val searchHisInfo = SearchHisInfo().apply {
                            name = publishVM.startAddress?.shortAddress
                            address = publishVM.startAddress?.longAddress
                            // A missing or unparsable coordinate becomes 0.0, and a missing
                            // addrType becomes -1.
                            lat = publishVM.startAddress?.lat?.toDoubleOrNull() ?: 0.0
                            lng = publishVM.startAddress?.lon?.toDoubleOrNull() ?: 0.0
                            cityCode = publishVM.startAddress?.cityCode
                            cityName = publishVM.startAddress?.cityName
                            adCode = publishVM.startAddress?.adCode
                            recommend = publishVM.startAddress?.recommend ?: false
                            poiId = publishVM.startAddress?.poiId
                            addrType = publishVM.startAddress?.addrType ?: -1
                        }
                        // A mFromType of "0" gives 15. Any other value, including null, gives 16.
                        val pageEntryType = if (mFromType == "0") 15 else 16
                        // The search page opens only when coroutine is null. Otherwise the handler
                        // runs instead, because launch always returns a non-null Job.
                        coroutine?.launch {
                            handleEndAddressSelected(searchHisInfo)
                        } ?: SearchAddressActivity.startActivity(
                            this,
                            SearchType.END.type,
                            "",
                            2,
                            false,
                            2,
                            searchHisInfo,
                            null,
                            pageEntryType,
                            true,
                            sfc,
                            pageEntryType,
                            pageType = 2
                        )
                    }
                }
                // This runs for every selectedIndex, including values no branch handles (such as 1
                // or 3), which show nothing.
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_DESTINATION,
                    "pageEntry" to (if (mFromType == "0") 1 else 2).toString()
                )
            }
        }
    }

    override fun clickStartAddress() {
        throttleClick {
            context?.apply {
                when {
                    publishVM.selectedIndex != -1 -> when (publishVM.selectedIndex) {
                        0 -> showAuditingDialog()
                        2 -> showAuditFailDialog { onStartAddressAuditFailed() }
                        4 -> showAddAuditDialog { onStartAddressAuditRetry() }
                    }
                    // 跳转搜索
                    else -> {
                        // Empty when there is no start address.
                        var address = publishVM.startAddress?.shortAddress ?: ""
                        val startAddress = publishVM.startAddress
                        // With no start address, both flags come out true. With isOpenSfc true,
                        // disableEditName is true and sfcOpen is false. With isOpenSfc false, it
                        // is the other way round.
                        val disableEditName = (startAddress?.isOpenSfc) ?: true
                        val sfcOpen = startAddress == null || !disableEditName
                        val pageEntryType = if (mFromType == "0") 15 else 16
                        coroutine?.launch {
                            handleStartAddressSelected(address)
                        } ?: SearchAddressActivity.startActivity(
                            this,
                            SearchType.START.type,
                            address,
                            2,
                            true,
                            2,
                            null,
                            null,
                            pageEntryType,
                            sfcOpen,
                            disableEditName,
                            pageEntryType,
                            pageType = 2
                        )
                    }
                }
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_DEPARTURE,
                    "pageEntry" to (if (mFromType == "0") 1 else 2).toString()
                )
            }
        }
    }

    override fun clickTab(selectedIndex: Int) {
        publishVM.setCityType(selectedIndex)
        // publishVM and recommendStartTimeTimer are lateinit, so calling this before they are
        // assigned throws.
        recommendStartTimeTimer.cancel()
        coroutine?.launch {
            publishVM.saveCache(HitchSPConfig.instance.getDriverLastTabKey(), LastSelectedTabCache().apply { tabIndex = selectedIndex })
        }
    }

    var discoverInCity: DriverDiscoverInCity? = null
    var lastCitySelectedAcrossCity: HitchDriverMainAddress? = null
    var lastZoneSelectedAcrossCity: HitchDriverMainAddress? = null
    var lastZoneSelectedInCity: HitchDriverMainAddress? = null
    var lastCommercialSelectedInCity: HitchDriverMainAddress? = null

    /**
     * Only the first city whose name equals data.address is shown. If none matches, the view is
     * never called.
     */
    fun dealAcrossCity(firstPosition: Int, data: HitchDriverMainAddress) {
        discoverAcrossCity?.citywidePassengers?.forEach { alltip ->
            if (data.address == alltip.cityName) {
                val tabAddresses = arrayListOf<HitchDriverMainAddress>()
                tabAddresses.add(HitchDriverMainAddress().apply {
                    address = context.getString(R.string.hitch_all)
                    orderNum = alltip.total
                    // The leading "all" entry has an empty adCode and the city's total count.
                    adCode = ""
                    cityCode = alltip.cityCode
                    // The "all" entry is checked only when both the last city and the last zone
                    // match. District entries compare the zone name alone.
                    checked = data.address == lastCitySelectedAcrossCity?.address && address == lastZoneSelectedAcrossCity?.address
                })
                alltip.itemList?.forEach { tip ->
                    tabAddresses.add(HitchDriverMainAddress().apply {
                        address = tip.adName
                        orderNum = tip.count
                        adCode = tip.adCode
                        cityCode = alltip.cityCode
                        checked = address == lastZoneSelectedAcrossCity?.address
                    })
                }
                view.showDriverMainAddresses(firstPosition, data, tabAddresses)
                return
            }
        }
    }

    fun dealHotArea(data: HitchDriverMainAddress) {
        val tabAddresses = arrayListOf<HitchDriverMainAddress>()
        // The hot-passengers label selects the POI list. Any other label is taken as a district
        // name.
        if (data.address == context.getString(R.string.hitch_discover_hot_passengers)) {
            discoverInCity?.hotPassengers?.itemList?.forEach {
                tabAddresses.add(HitchDriverMainAddress().apply {
                    address = it.poiName
                    orderNum = it.count
                    adCode = it.adCode
                    adName = it.adName
                    checked = address == lastCommercialSelectedInCity?.address
                })
            }
        } else {
            discoverInCity?.nearbyPassengers?.forEach {
                if (it.adName == data.address) {
                    tabAddresses.add(HitchDriverMainAddress().apply {
                        address = context.getString(R.string.hitch_discover_area_all)
                        orderNum = it.total
                        adCode = it.adCode
                        adName = it.adName
                        // The "all" entry is checked only when the district and the last selected
                        // commercial entry both match.
                        checked = data.address == lastZoneSelectedInCity?.address && address == lastCommercialSelectedInCity?.address
                    })
                    it.itemList?.forEach { tip ->
                        tabAddresses.add(HitchDriverMainAddress().apply {
                            address = tip.poiName
                            orderNum = tip.count
                            // POI entries carry their district's adCode and adName, not their own.
                            adCode = it.adCode
                            adName = it.adName
                            checked = address == lastCommercialSelectedInCity?.address
                        })
                    }
                    // Stops at the first district that matches.
                    view.showHistoryAddresses(tabAddresses)
                    return
                }
            }
        }
        // Reached for the hot list, or with an empty list when no district matched, so the view is
        // always updated here.
        view.showHistoryAddresses(tabAddresses)
    }

}
