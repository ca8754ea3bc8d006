package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.model.entity.CommonCityConfigEntity
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverPublishVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedData
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.getCurrentAdCode
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.jingyao.freight.R

import java.io.Serializable

import kotlinx.coroutines.launch

import org.joda.time.DateTime

/**
 * Restores the driver's last tab, end address and area selection from preferences. Compliance city
 * config decides whether the city is in the gray rollout.
 */
class HitchDriverSuccessPresenterImplNew : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNew {

    var isCityGrayHit: Boolean = false //当前城市是否命中灰度
    val view: HitchDriverSuccessPresenterNew.View
    private val publishVM: HitchDriverPublishVM
    private val poiPageStarterLazy: Lazy<PoiPageStarter>
    private val poiPageStarter get() = poiPageStarterLazy.value
    private val mPhoneVerificationLazy: Lazy<PhoneVerification>
    private val mPhoneVerification get() = mPhoneVerificationLazy.value
    private var cityGray: List<CommonCityConfigEntity>? = null

    private var lastCityCode: String = ""
    private var lastAdCode: String = ""

    var lastCommercialSelectedInCity: HitchDriverMainAddress? = null
    var lastZoneSelectedAcrossCity: HitchDriverMainAddress? = null
    private var lastSelectedData: DriverLastSelectedData? = null

    private var firstInitTab = false


    companion object

    /**
     * Serialized to preferences as JSON. The timestamp is stored as millisecond text and parsed
     * back when read.
     */
    class LastSelectedTabCache : Serializable {
        var tabIndex: Int? = null
        var timestamp: String = System.currentTimeMillis().toString()
    }

    /**
     * Serialized to preferences as JSON. The timestamp is millisecond text, checked against a
     * two-day window on read.
     */
    class LastAddressCache : Serializable {
        var address: HitchRouteAddress? = null
        var timestamp: String? = System.currentTimeMillis().toString()
    }

    private fun getRecoverInfo(msg: String) {
        coroutine.launch {
        }
    }

    private fun getGrayResult() {
        coroutine.launch {
            val cityGrayResp = HitchCommonRepo.loadCommonCityConfig("compliance.open.city.key")?.data
            cityGray = cityGrayResp
            // The hit test uses the start address's city code, falling back to the current city. A
            // null or empty config response, or no matching key, leaves this false.
            isCityGrayHit = cityGrayResp?.firstOrNull { it.key == "compliance.open.city.key" }?.cities?.firstOrNull { it?.cityCode == (publishVM.startAddress?.cityCode
                    ?: getCurrentCityCode()) } != null
            if (isCityGrayHit) {//命中灰度
                val sp = HitchSPConfig.instance.createSpHandle(context).getString(HitchSPConfig.instance.driverMainNewGuideKey(), "")
                lastSelectedData = JsonUtils.fromJson(sp, DriverLastSelectedData::class.java)
                if (lastSelectedData != null) {
                    lastSelectedData?.apply {
                        if (isNearPax) {
                            this@HitchDriverSuccessPresenterImplNew.lastZoneSelectedInCity = lastZoneSelectedInCity
                            this@HitchDriverSuccessPresenterImplNew.lastCommercialSelectedInCity = lastCommercialSelectedInCity
                            if (lastDestination == getString(R.string.hitch_all) || lastDestination == getString(R.string.hitch_match_discover_all)) {
                                selectAllInCity()
                            } else {
                                lastCommercialSelectedInCity?.apply {
                                    selectCommercialArea(lastCommercialSelectedInCity!!)
                                }
                            }
                            view.showLoadError(isNearPax, lastDestination)
                            loadFilterData()
                        } else {
                            this@HitchDriverSuccessPresenterImplNew.lastCitySelectedAcrossCity = lastCitySelectedAcrossCity
                            if (acrossCityGray) {
                                // The main record may carry no across-city selection; the separate
                                // across-city key is read as a fallback before restoring.
                                if (this@HitchDriverSuccessPresenterImplNew.lastCitySelectedAcrossCity == null) {//不同城历史数据
                                    val hiitchMainAcrossCityselectedData = HitchSPConfig.instance.createSpHandle(context).getString(HitchSPConfig.instance.driverMainNewAcrossCityKey(), "")
                                    this@HitchDriverSuccessPresenterImplNew.lastCitySelectedAcrossCity = JsonUtils.fromJson(hiitchMainAcrossCityselectedData, DriverLastSelectedData::class.java)?.lastCitySelectedAcrossCity
                                }
                                dealAcrossCityHistory(this@HitchDriverSuccessPresenterImplNew.lastCitySelectedAcrossCity)
                            } else {
                                this@HitchDriverSuccessPresenterImplNew.lastZoneSelectedAcrossCity = lastZoneSelectedAcrossCity
                                if (lastDestination == getString(R.string.hitch_all) || lastDestination == getString(R.string.hitch_match_discover_all)) {
                                    selectAllAcrossCity()
                                } else {
                                    lastZoneSelectedAcrossCity?.apply {
                                        selectAreaAcrossCity(lastZoneSelectedAcrossCity!!)
                                    }
                                }
                                view.showLoadError(isNearPax, lastDestination)
                                loadFilterData()
                            }
                        }
                    }
                } else {//新命中灰度
                    loadDiscoverDataForNewUser()
                }
            } else {//不命中灰度
                val sp = HitchSPConfig.instance.createSpHandle(context).getString(HitchSPConfig.instance.driverMainNewGuideKey(), "")
                lastSelectedData = JsonUtils.fromJson(sp, DriverLastSelectedData::class.java)
                if (acrossCityGray) {//城际直接取城际数据
                    // Across-city history is restored only when the last saved selection was not
                    // near-passenger. A missing record goes to the plain reset.
                    if (lastSelectedData != null && lastSelectedData?.isNearPax == false) {
                        lastCitySelectedAcrossCity = lastSelectedData?.lastCitySelectedAcrossCity
                        if (lastCitySelectedAcrossCity == null) {//不同城历史数据
                            val hiitchMainAcrossCityselectedData = HitchSPConfig.instance.createSpHandle(context).getString(HitchSPConfig.instance.driverMainNewAcrossCityKey(), "")
                            lastCitySelectedAcrossCity = JsonUtils.fromJson(hiitchMainAcrossCityselectedData, DriverLastSelectedData::class.java)?.lastCitySelectedAcrossCity
                        }
                        dealAcrossCityHistory(lastCitySelectedAcrossCity)
                        view.resetList()
                    } else {
                        view.resetList()
                        loadFilterModelData()
                    }
                } else {
                    view.resetList()
                    loadFilterModelData()
                }
            }
        }
    }

    private fun initCurAddressInfo() {
        // An empty string means not yet set, so the first captured city and ad codes are kept on
        // later calls.
        if (lastCityCode.isEmpty()) {
            lastCityCode = getCurrentCityCode()
        }
        if (lastAdCode.isEmpty()) {
            lastAdCode = getCurrentAdCode()
        }
    }

    private fun initEndAddress() {
        JsonWrapper.fromJson(HitchSPConfig.instance.getDefaultSpHandle()
                .getStringOrNull(HitchSPConfig.instance.driverLastEndAddressKey()) ?: "", LastAddressCache::class.java)
                ?.takeIf {
                    // 缓存在保存后第二天结束前有效
                    (it.timestamp?.toLongOrNull()?.let { timestamp ->
                        val dayStart = DateTime(timestamp + 172800000L).withMillisOfDay(0).millis
                        val now = System.currentTimeMillis()
                        // A timestamp later than the current time fails this check, so the cache
                        // is dropped.
                        timestamp <= now && now < dayStart
                    } ?: false) && it.address != null
                }
                ?.let {
                    setEndAddress(it.address)
                    // With a start address this is "3" when start and end cities match and "4"
                    // when they differ. It is "5" when there is no start address.
                    publishVM.destinyInput = when {
                        publishVM.startAddress != null -> {
                            if (publishVM.startAddress?.cityCode == publishVM.endAddress?.cityCode) 3.toString() else 4.toString()
                        }
                        else -> 5.toString()
                    }
                    publishVM.recommendEnabled = true
                } ?: run {
            setEndAddress(null)
            // "6" marks that no valid cached end address was found.
            publishVM.destinyInput = 6.toString()
        }
    }

    private fun isFunctionCard(pos: Int, orderList: List<HitchMatchDriverEntity>): Boolean {
        // The index check keeps an out-of-range position from throwing; only types 2 and 5 count.
        return pos in orderList.indices && (orderList[pos].type == 2 || orderList[pos].type == 5)
    }

    private fun initSelectedTab() {
        JsonWrapper.fromJson(HitchSPConfig.instance.getDefaultSpHandle()
                .getStringOrNull(HitchSPConfig.instance.driverLastTabKey()) ?: "", LastSelectedTabCache::class.java)
                ?.takeIf {
                    (HitchDateUtils.isToday(DateTime(toLongOrDefault(it.timestamp, 0)))) && it.tabIndex != null
                }
                ?.let {
                    if (firstInitTab && it.tabIndex == 1) {//第一次初始化tab
                        publishVM.defaultTimeEnabled = false
                    }
                    // The same index drives both the view model's city type and the visible tab,
                    // so the two stay in step.
                    publishVM.cityType = it.tabIndex ?: 0
                    view.showSelectedTab(it.tabIndex ?: 0)
                } ?: run {
            publishVM.cityType = 0
            view.showSelectedTab(0)
        }
        firstInitTab = false//用完恢复
        coroutine?.launch {
            // Exposure tracking waits one second after the tab is shown.
            kotlinx.coroutines.delay(1000)
            publishVM.trackCityTypeTabExpose()//延迟上报tab曝光
        }
    }

    fun jumpAuthFailReasonPage() {
        jumpToTwoCarAuth("aggregate-page/fail-reason", listOf(
                "cityCode" to (LocationManager.getInstance().getCurrentCityCode() ?: ""),
                "cityName" to (LocationManager.getInstance().getCityName() ?: ""),
                "bizScene" to "201",
                "applyMethod" to "10",
                "noIntroduce" to "1"
        ))
    }
}
