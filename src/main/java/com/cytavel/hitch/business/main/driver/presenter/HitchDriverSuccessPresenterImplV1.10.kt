package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedData
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.match.utils.PreCheckOrderDetailManager
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.utils.locationAdCode
import com.cytavel.hitch.utils.locationCityCode
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.configdata.model.entity.QuickFilters
import com.jingyao.freight.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

class HitchDriverSuccessPresenterImplV1(
    context: Context,
    val view: HitchDriverSuccessPresenterNew.View
) : HitchBaseMapPresenterImpl(context, view), HitchDriverSuccessPresenterNew {

    private var startAddress: HitchDriverMainAddress? = null
    private var commercialAddress: HitchDriverMainAddress? = null
    private var cityAddress: HitchDriverMainAddress? = null
    private var selectedAddress: HitchDriverMainAddress? = null
    private var historyList: ArrayList<String>? = null

    private var lastX = 0f
    private var lastY = 0f
    private var startAddress2: HitchRouteAddress? = null
    private var currentRouteAddress: HitchRouteAddress? = null

    private var quickFilters: List<QuickFilters>? = null
    private var filters: ArrayList<Filters>? = null
    private var filters2: ArrayList<Filters>? = null
    private var routeAddresses: List<HitchRouteAddr>? = null
    private var mainConfig: MainConfigInfo? = null

    private val driverIdSet: HashSet<String> by lazy { HashSet<String>() }

    private var isRefreshing2 = false

    private var destinationAddress: HitchRouteAddress? = null
    private var cityName: String? = null
    private var lastCityCode: String? = null
    private var crossCityFlag = false
    private var discoverAcrossCity: DriverDiscoverAcrossCity? = null    //跨城发现
    private var discoverInCity: DriverDiscoverInCity? = null    //同城发现
    private var request2Param: RequestType2Param? = null    //同城请求体
    private var request3Param: RequestType3Param? = null    //跨城请求体
    private var matchDriverInfo: MatchDriverInfo? = null
    private var loadingJob2: Deferred<Boolean>? = null  //具体的异步延迟体

    private var requestTime: Long = 0
    private var loaded = false
    private var matchIndex = 0
    private var matchType = 0
    private var pageIndex = 0
    private var nearbyFilterType = 0
    private var cityFilterType = 0

    /**
     * @param data 请求的列表类型
     * @param isRefresh 是否为加载更多
     * @param param2 同城的请求体，若有传参则使用传参，否则使用缓存请求体
     * @param param3 跨城的请求体，若有传参则使用传参，否则使用缓存请求体
     * @param canSkip 是否允许跳过请求，若当前tab已有数据则不请求
     * @param isOpenMap 为true时立即隐藏空白页
     */
    fun getMatchData(
        data: Int,
        isRefresh: Boolean = false,
        param2: RequestType2Param? = null,
        param3: RequestType3Param? = null,
        isAddRefresh: Boolean = false,
        canSkip: Boolean = false,
        clickX: String = "",
        clickY: String = "",
        pageSize: Int = 0,
        retryCount: Int = 0,
        isOpenMap: Boolean = true
    ) {
        this.countA = pageSize
        this.countB = retryCount

        this.lastX = 0F
        this.lastY = 0F

        // This runs after the counters and last position are reset, so a skipped call still
        // overwrites them.
        if (canSkip && loaded && data == matchIndex) {
            return
        }

        matchType = data

        val realParam2 = param2 ?: request2Param

        val realParam3 = param3 ?: request3Param

        /**
         * 切换城市后，重置地址
         */
        if (locationCityCode() != this.lastCityCode) {
            realParam2?.endAdCode = ""
            realParam2?.endPoiName = ""
            realParam3?.endCityCode = ""
            realParam3?.endAdCode = ""
            this.setLoadingState()
        }

        // Coordinates stay empty only when neither request body exists. Otherwise both take the
        // current location.
        val lon = if (realParam2 == null && realParam3 == null) {
            ""
        } else {
            LocationManager.getInstance().currentLatLng.longitude.toString()
        }

        val lat = if (realParam2 == null && realParam3 == null) {
            ""
        } else {
            LocationManager.getInstance().currentLatLng.latitude.toString()
        }

        realParam2?.let {
            it.lon = lon
            it.lat = lat
        }
        // The cross-city body also takes its start codes from the current location.
        realParam3?.let {
            it.lon = lon
            it.lat = lat
            it.adCode = locationAdCode()
            it.cityCode = locationCityCode()
        }

        // A non-refresh call starts again from page 1 and forgets the ids already seen. A refresh
        // keeps both.
        if (!isRefresh) {
            pageIndex = 1
            if (isOpenMap) {
                view.hideEmptyView()
            }
            driverIdSet.clear()
        }
        // Captured now so the coroutine uses the page from call time, even if pageIndex changes
        // before it runs.
        val currentPage = pageIndex
        // Cleared before the launch, so a canSkip call made while this fetch runs cannot match
        // matchIndex and skip.
        loaded = false
        matchIndex = -1
        // If coroutine is null nothing is fetched, but loaded and matchIndex have already been
        // reset.
        coroutine?.launch {
            fetchMatchData(
                canSkip,
                this@HitchDriverSuccessPresenterImplV1,
                data,
                currentPage,
                pageSize,
                realParam2,
                realParam3,
                clickX,
                clickY,
                isAddRefresh,
                isRefresh,
                lon,
                lat
            )
        }
    }

    fun setRequestTime(time: Long) {
        this.requestTime = time
    }

    fun setDiscoverAcrossCity(acrossCity: DriverDiscoverAcrossCity?) {
        this.discoverAcrossCity = acrossCity
    }

    fun setDiscoverInCity(inCity: DriverDiscoverInCity?) {
        this.discoverInCity = inCity
    }

    fun setSelectedAddress(addr: HitchDriverMainAddress?) {
        this.startAddress = addr
    }

    fun trackAddresses(
        main: HitchDriverMainAddress?,
        index: Int,
        half: HitchDriverMainAddress?,
        index2: Int
    ) {
        // Example: main at 0 with "A" and 5 orders, half at 2 with "B" and 3 orders, gives
        // "0+A+5,2+B+3". With no main the text starts with a comma.
        val sb = StringBuilder()

        if (main != null) {
            sb.append(index)
            sb.append("+")
            sb.append(main.address)
            sb.append("+")
            sb.append(main.orderNum)
        }
        if (half != null) {
            sb.append(",")
            sb.append(index2)
            sb.append("+")
            sb.append(half.address)
            sb.append("+")
            sb.append(half.orderNum)
        }

        trackFilterClick(view.isLoading(), sb.toString())
    }

    fun applyAddressSelection(
        mappedValue: HitchDriverMainAddress?,
        commercialData: HitchDriverMainAddress,
        destinationName: String
    ) {
        startAddress = mappedValue
        commercialAddress = commercialData
        applyAddress(commercialData)
        saveLastSelected(true, destinationName, mappedValue, commercialData)
    }

    private var acrossCityGray = false

    private var countA: Int = 0

    private var countB: Int = 0

    fun searchByCity(data: HitchDriverMainAddress, isAddRefresh: Boolean = false) {
        // Builds a fresh cross-city body from the chosen city's codes and the held filters.
        getMatchData(
            3,
            param3 = RequestType3Param(
                endCityCode = data.cityCode,
                endAdCode = data.adCode,
                filters = filters
            ),
            isAddRefresh = isAddRefresh
        )
    }

    fun bindMatchOrder(orderInfo: DriverMatchOrderInfo, index: Int, remainder: Int) {
        // With no matchDriverInfo nothing happens, and the order view is not refreshed either.
        matchDriverInfo?.let {
            it.matchOrder = orderInfo
            it.type = matchType
            it.index = index
            it.sortType =
                if (matchType == 2) nearbyFilterType else cityFilterType
            // A percent of zero or less keeps the value already held.
            if (orderInfo.hitchPercent > 0) {
                it.hitchPercent = orderInfo.hitchPercent
            }
            // Without a context the pre-check is skipped and the info is shown at once.
            context?.let { ctx ->
                PreCheckOrderDetailManager().preCheckOrderDetail(ctx,
                    arrayListOf(orderInfo.journeyId),
                    {
                        view.showMatchDriverInfo(it)
                        handleMatchOrder(orderInfo)
                    },
                    {
                        // Example: with matchCount() = 3, size is 20, which does not exceed the
                        // default max of 20, so 20 rows are reloaded. With 4 it is 30, over the
                        // cap, so only 10 are. Zero or fewer always becomes 10.
                        val size = (matchCount() - 1) * 10
                        val maxSize = MainConfigMgr.getMainConfig(ctx)?.pickOrderListMaxSize ?: 20
                        val result = if (size > maxSize) {
                            10
                        } else {
                            (matchCount() - 1) * 10
                        }
                        // Reloads list 2 while the view is loading, otherwise list 3, and keeps
                        // the empty view in place because isOpenMap is false.
                        getMatchData(
                            if (view.isLoading()) {
                                2
                            } else {
                                3
                            },
                            pageSize = if (result <= 0) 10 else result,
                            retryCount = 2,
                            isOpenMap = false
                        )
                    })
            } ?: run {
                view.showMatchDriverInfo(it)
                handleMatchOrder(orderInfo)
            }
            // Runs at once, without waiting for the pre-check callbacks.
            refreshMatchOrderView(orderInfo, index, remainder)
        }
    }

    fun setEndRouteAddress(add: HitchRouteAddress?) {
        this.destinationAddress = add
    }

    fun setMainConfig(config: MainConfigInfo?) {
        this.mainConfig = config
    }

    fun setCurrentCity(cityName: String?) {
        this.cityName = cityName
    }

    fun setHistoryList(list: ArrayList<String>?) {
        this.historyList = list
    }

    fun applyQuickFilters(quickFilterList: ArrayList<QuickFilterInfo>, acrossCity: Boolean) {
        // Only checked entries are kept. If none are checked, an empty list replaces the earlier
        // filters.
        val filters = ArrayList<Filters>().apply {
            quickFilterList.forEach {
                if (it.isChecked) {
                    val addFilter = Filters()
                    addFilter.type = it.type
                    addFilter.code = it.code
                    this.add(addFilter)
                }
            }
        }
        val type: Int
        if (acrossCity) {
            type = 2
            filters2 = filters
            this.request2Param?.filters = filters
        } else {
            type = 3
            this.filters = filters
            this.request3Param?.filters = filters
        }
        // No params are passed, so the cached request body that just got these filters is used.
        getMatchData(type)
    }

    fun setRouteAddressList(dataList: List<HitchRouteAddr>) {
        this.routeAddresses = dataList
    }

    fun setLoadingJob(job: Deferred<Boolean>?) {
        this.loadingJob2 = job
    }

    fun setDataReady(refresh: Boolean) {
        crossCityFlag = refresh
    }

    fun selectAddress(isCity: Boolean, mappedAddress: HitchDriverMainAddress?) {
        this.loadFilterData()
        mappedAddress?.let {
            if (isCity) {
                this.startAddress = HitchDriverMainAddress().apply {
                    this.address = getString(R.string.hitch_discover_hot_passengers)
                }
                this.setLastAddress(mappedAddress)

                // "All" is recognised by comparing the displayed string resource.
                if (mappedAddress.address == getString(R.string.hitch_all)) {
                    this.equalsIfEnabled()
                } else {
                    this.applyAddress(mappedAddress)
                }
                saveLastSelected(true, mappedAddress.address, getSelectedAddress(), mappedAddress)
            } else {
                this.setMainAddress(mappedAddress)
                // With no across address chosen, it defaults to "All".
                if (!hasSelectedAddress()) {
                    this.setLastAcrossAddress(HitchDriverMainAddress().apply { address = getString(R.string.hitch_all) })
                }

                if (mappedAddress.address == getString(R.string.hitch_all)) {
                    this.reloadMatchList()
                } else {
                    this.searchByCity(mappedAddress)
                }

                saveLastSelected(
                    false,
                    mappedAddress.address,
                    cityAddress = mappedAddress,
                    selectedAddress = getAcrossAddress()
                )
            }
        }
    }

    fun selectDestination(isCity: Boolean, destinationName: String, isRefresh: Boolean) {
        // The selection is saved before any refresh is started.
        saveLastSelected(
            isCity, destinationName,
            this.startAddress,
            this.commercialAddress,
            this.cityAddress,
            this.selectedAddress
        )

        if (isCity) {
            refreshInCity()
        } else {
            if (this.acrossCityGray) {
                if (isRefresh) {
                    // The last cross-city selection is restored from stored JSON. Missing or
                    // unparsable JSON falls back to a plain refresh.
                    HitchSPConfig.createSpHandle(context)
                        .getString(HitchSPConfig.driverMainNewAcrossCityKey(), "")
                        .let { json ->
                            val jo = JsonUtils.fromJson(
                                json,
                                DriverLastSelectedData::class.java
                            )
                            if (jo != null) {
                                // A missing city code becomes an empty end city code.
                                val codeTxt = jo.lastCitySelectedAcrossCity?.cityCode ?: ""
                                val param = RequestType3Param(
                                    endCityCode = codeTxt,
                                    endAdCode = ""
                                )
                                // Set before the request, so the held city matches the query.
                                this.cityAddress = jo.lastCitySelectedAcrossCity
                                getMatchData(3, param3 = param)
                                this.cityAddress?.let {
                                    view.showEmptyMessage(it.address)
                                }
                            } else {
                                refreshRequest(true)
                            }
                        }
                } else {
                    refreshRequest(true)
                }
                // Runs in every branch here, even when nothing was restored, using whatever
                // cityAddress already holds.
                applyAcrossAddress(this.cityAddress)
            } else {
                refreshRequest(true)
            }
        }
    }

    companion object {
        const val MODE_IN_CITY = 0
        const val MODE_ACROSS_CITY = 1
    }
}
