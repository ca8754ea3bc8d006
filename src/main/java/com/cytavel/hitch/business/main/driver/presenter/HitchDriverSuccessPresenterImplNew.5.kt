package com.cytavel.hitch.business.main.driver.presenter

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverPublishVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedData
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.jingyao.freight.R
import java.io.Serializable
import kotlinx.coroutines.launch

class HitchDriverSuccessPresenterImplNew(val view: HitchDriverSuccessPresenterNew.View)
    : HitchBaseMapPresenterImpl(view), HitchDriverSuccessPresenterNew {

    companion object

    private var quickFiltersAcrossCity = ArrayList<Filters>()
    private var quickFiltersInCity = ArrayList<Filters>()
    private val publishVM: HitchDriverPublishVM = HitchDriverPublishVM()
    private var mainConfig: MainConfigInfo? = null

    class LastStartTimeCache : Serializable {
        var startTime: String? = null
        /**
         * Set to the creation time in milliseconds, as a string.
         */
        var timestamp: String = System.currentTimeMillis().toString()

    }

    private fun requestPublish(
            startAddress: HitchRouteAddress?,
            endAddress: HitchRouteAddress?,
            planStartTime: String?,
            peopleCount: Int?,
            actionType: Int = 0,
            successCallback: ((HiResponse<DriverOrderDetail>) -> Unit)? = null,
            failCallback: ((HiResponse<DriverOrderDetail>) -> Unit)? = null
    ) {
        val startAdd = startAddress
        var distanceCalculator = 0
        if (endAddress != null && startAdd != null) {
            distanceCalculator = AMapUtils.calculateLineDistance(
                LatLng(
                    (endAddress.lat ?: "0.0").toDoubleOrDefault(0.0),
                    (endAddress.lon ?: "0.0").toDoubleOrDefault(0.0)
                ),
                LatLng(
                    (startAdd.lat ?: "0.0").toDoubleOrDefault(0.0),
                    (startAdd.lon ?: "0.0").toDoubleOrDefault(0.0)
                )
            ).toInt()
        }

        // The distance is the straight-line distance between the coordinates, in meters. A missing
        // lat or lon counts as 0.0. If either address is null, the distance stays 0, so any
        // configured minDistance of 0 or more shows the too-near toast. A distance exactly equal
        // to minDistance counts as too near.
        if (distanceCalculator <= (mainConfig?.preOrderConfigInfo?.driverConfig?.minDistance ?: -1)) {
            context?.showToast(
                mainConfig?.preOrderConfigInfo?.driverConfig?.textOfMinDistance
                    ?: getString(R.string.hitch_start_end_nearly)
            )
        } else if (distanceCalculator > (mainConfig?.preOrderConfigInfo?.driverConfig?.maxDistance
                ?: Int.MAX_VALUE)) {
            context?.showToast(
                mainConfig?.preOrderConfigInfo?.driverConfig?.textOfMaxDistance
                    ?: getString(R.string.hitch_driver_start_end_too_long)
            )
        } else {
            coroutine?.launch {
                view.showLoading()
                val departure = HitchRouteAddr.fromRouteAddress(startAddress)
                val departureTo = HitchRouteAddr.fromRouteAddress(endAddress)
                val driverPublishRes = HitchDriverRepo.publishDriverJourney(
                    departure, departureTo,
                    planStartTime, peopleCount, safePublishType = actionType
                )
                // Only these two outcomes hide the loading view and run a callback. Any other
                // result runs neither callback.
                if (driverPublishRes.isSuccess) {
                    view.hideLoading()
                    successCallback?.invoke(driverPublishRes)
                } else if (driverPublishRes.isApiFailed) {
                    view.hideLoading()
                    failCallback?.invoke(driverPublishRes)
                }
            }
        }
    }

    /**记录跨城上次选择的城市*/
    private fun saveLastSelectedAcrossCity(cityDataAcrossCity: HitchDriverMainAddress? = null) {
        val selectedData = DriverLastSelectedData()
        // nearPax is always false for this record. It is stored under a different key from the
        // destination record, so neither write overwrites the other.
        selectedData.nearPax = false
        selectedData.lastCitySelectedAcrossCity = cityDataAcrossCity
        context?.let {
            HitchSPConfig.createSpHandle(it).putString(HitchSPConfig.driverMainNewAcrossCityKey, JsonUtils.toJson(selectedData))
        }
    }


    /**记录上次选择的终点和区域*/
    private fun saveLastSelectedDestination(
            isNearTab: Boolean,
            destinationName: String?,
            zoneDataInCity: HitchDriverMainAddress? = null,
            commercialDataInCity: HitchDriverMainAddress? = null,
            cityDataAcrossCity: HitchDriverMainAddress? = null,
            zoneDataAcrossCity: HitchDriverMainAddress? = null
    ) {
        val selectedData = DriverLastSelectedData()
        selectedData.nearPax = isNearTab
        selectedData.lastDestination = destinationName
        selectedData.lastZoneSelectedInCity = zoneDataInCity
        selectedData.lastCommercialSelectedInCity = commercialDataInCity
        selectedData.lastCitySelectedAcrossCity = cityDataAcrossCity
        selectedData.lastZoneSelectedAcrossCity = zoneDataAcrossCity
        context?.let {
            HitchSPConfig.createSpHandle(it).putString(HitchSPConfig.driverMainNewGuideKey, JsonUtils.toJson(selectedData))
        }
    }

    /**按快捷筛选条件搜索
     * 跨城全部
     * */
    private fun selectAllAcrossCity(
            needUbtAcross: Boolean = false
    ) {
        getMatchData(
                3,
                type3Param = RequestType3Param(searchText = "", deliverTimeSortType = "", filters = quickFiltersAcrossCity),
                needUbt = needUbtAcross
        )
    }
    //按筛选条件搜索
    // 城内默认搜索

    private fun selectAllInCity() {
        getMatchData(
                2,
                type2Param = RequestType2Param(searchText = "", adCode = "", commercialAreaText = "",
                        filters = quickFiltersInCity)
        )
    }

    private fun selectCommercialArea(data: HitchDriverMainAddress) {
        var taxition_text: String? = ""
        // Choosing the "all" entry sends an empty commercialAreaText, so the search is narrowed by
        // adCode alone.
        taxition_text = if (context.getString(R.string.hitch_discover_area_all) == data.address) {
            ""
        } else {
            data.address
        }

        getMatchData(
                2,
                type2Param = RequestType2Param(searchText = "",
                        adCode = data.adCode,
                        commercialAreaText = taxition_text,
                        filters = quickFiltersInCity)
        )
    }


    private fun setStartAndEndAddress(startAddress: HitchRouteAddress? = null, endAddress: HitchRouteAddress? = null) {
        if (startAddress != null) {
            setStartAddress(2, startAddress)
            publishVM.departurePlaceInput = "2"
            var newDestinationState = "2"
            //起点变更后，终点状态按起终点是否同城随之改变
            val localDestinyInput = publishVM.destinyInput

            //起终点是否同城
            val isWithinCity = publishVM.startAddress?.cityCode == publishVM.endAddress?.cityCode
            var needChange = true

            // The states come in pairs: "3" or "4" for same city or cross city, and "1" or "2"
            // likewise. A "5" becomes one of these pairs depending on isRecommendEnabled. Any
            // other value is left as it is.
            when (localDestinyInput) {
                "3", "4" -> {
                    newDestinationState = if (isWithinCity) "3" else "4"
                }
                "5" -> {
                    if (publishVM.isRecommendEnabled) {
                        newDestinationState = if (isWithinCity) "3" else "4"
                    } else {
                        newDestinationState = if (isWithinCity) "1" else "2"
                    }
                }
                "1", "2" -> {
                    newDestinationState = if (isWithinCity) "1" else "2"
                }
                else -> {
                    needChange = false
                }
            }
            if (needChange) {
                publishVM.destinyInput = newDestinationState
            }
            // Start-address info loads asynchronously, after the destination state above has
            // already been updated.
            coroutine?.launch {
                loadStartAddressInfo(startAddress, this@HitchDriverSuccessPresenterImplNew)
            }
        }
        if (endAddress != null) {
            setEndAddress(endAddress)
            // "5" is kept only when no start address has been set yet.
            var newDestinationState: String = "5"
            //已有起点时，终点状态按起终点是否同城设置
            if (publishVM.startAddress != null) {
                newDestinationState =
                        if (publishVM.startAddress?.cityCode == publishVM.endAddress?.cityCode)
                            "3"
                        else
                            "4"
            }
            publishVM.destinyInput = newDestinationState
            publishVM.recommendEnabled = true
            coroutine?.launch {
                loadEndAddressInfo(endAddress, this@HitchDriverSuccessPresenterImplNew)
            }
        }
        if (publishVM.startAddress != null && publishVM.endAddress != null) {
            val cityType = publishVM.cityType
            val isInTown = publishVM.startAddress?.cityCode == publishVM.endAddress?.cityCode

            // Tab 1 is chosen for a cross-city trip and tab 0 for one within a city.
            // defaultTimeEnabled is switched off when cityType does not match the chosen tab.
            if (!isInTown) {
                if (cityType != 1) {
                    publishVM.defaultTimeEnabled = false
                }
                clickTab(1)
                view.showSelectedTab(1)

                val limitedDriverDestMileage = mainConfig?.driverDestMileageLimit
                if (limitedDriverDestMileage != null) {
                    val endCityDis = AMapUtils.calculateLineDistance( //高德直线距离
                            LatLng(
                                    publishVM.endAddress?.lat?.toDoubleOrNull() ?: 0.0,
                                    publishVM.endAddress?.lon?.toDoubleOrNull() ?: 0.0
                            ),
                            LatLng(
                                    publishVM.startAddress?.lat?.toDoubleOrNull() ?: 0.0,
                                    publishVM.startAddress?.lon?.toDoubleOrNull() ?: 0.0
                            )
                    )

                    // driverDestMileageLimit is multiplied by 1000 because endCityDis is in
                    // meters, so a limit of 300 means 300000 m. The earliest start time is shown
                    // only when no cached last start time exists or isCacheValid rejects it.
                    if (endCityDis > limitedDriverDestMileage * 1000) {
                        val cacheKey = HitchSPConfig.driverLastStartTimeKey
                        val cacheJson = HitchSPConfig.commonSpHandle.getString(cacheKey)
                        // A missing cache entry is parsed as an empty string rather than null.
                        val cache = JsonWrapper.fromJson(cacheJson ?: "", LastStartTimeCache::class.java)
                        if (cache == null || !publishVM.isCacheValid(cache)) {
                            // Inside this branch the two city codes already differ, so the first
                            // argument here is always false.
                            view.showText(publishVM.computeEarliestStartTime(
                                    publishVM.startAddress?.cityCode == publishVM.endAddress?.cityCode, getMainConfig()
                            ).millis.toString())
                        }
                    }
                }
            } else {
                if (cityType != 0) {
                    publishVM.defaultTimeEnabled = false
                }

                clickTab(0)
                view.showSelectedTab(0)
            }

        }
    }

    private fun setStartTime(timestamp: String) {
        publishVM.startTime.value = timestamp
    }

}
