/*
 * Backs a driver's order-seeking list. It turns the current location into a start address
 * (locateStartAddress) and keeps the start and end addresses in LiveData. loadMatchData reads
 * those addresses, fills the request parameter that requestType selects, calls HitchDriverRepo in
 * a cancellable coroutine and posts the result to matchDataLive. Coordinates given to
 * setLastCoordinates are sent with the next load only. Card exposure tracking skips ids it has
 * already tracked, and the set of tracked ids is cleared by every load that is not a load-more.
 * planRoute is a separate cold flow that retries the route-plan call.
 */
package com.cytavel.hitch.business.seek.vm

import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.cytavel.hitch.business.main.driver.model.api.DriverRoutePlanRequest
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.AddressInfo
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDriverOrderSeeManager
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.hitch.utils.getLocationAdCode
import com.cytavel.hitch.utils.getLocationCityCode
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.util.getAppContext

import com.cytavel.dbbundle.accessor.DBAccessor

import com.jingyao.freight.R

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen

/**
 * The Application is kept as context for string resources and for plug-in error handling after a
 * failed load.
 */
class HitchDriverSeekOrderVM(val context: Application) : AndroidViewModel(context) {

    companion object {
        const val TYPE_IN_CITY = 1
        const val TYPE_ACROSS_CITY = 2
    }

    var isMainAddressLoaded: Boolean = false
    var isCompanyAddressLoaded: Boolean = false
    var isStartMainAddressLoaded: Boolean = false
    var isEndMainAddressLoaded: Boolean = false
    var isAllAddressLoaded: Boolean = false
    var mainAddress: HitchDriverMainAddress? = null
    var companyAddress: HitchDriverMainAddress? = null
    var startMainAddress: HitchDriverMainAddress? = null
    var endMainAddress: HitchDriverMainAddress? = null

    /**
     * The load in flight. loadMatchData cancels it before starting another, so a stale response
     * cannot post after a newer request has begun.
     */
    private var matchDataJob: Job? = null

    /**
     * 记录上一个坐标
     */
    private var lastLongitude = 0F
    /**
     * Both stay 0 unless setLastCoordinates sets them.
     */
    private var lastLatitude = 0F

    /**
     * 偏离策略, 与requestType 共同标识拼车，快车
     * 网约车拼车 1
     * 快车 2
     * 网约车快车  3
     */
    var poolSortMethod = 0

    /**
     * 查询接口模式
     * 2 使用 requestParam2
     * 3 使用 requestParam3
     */
    var requestType: Int = 2
    /**
     * Only the parameter that matches requestType is sent. loadMatchData rewrites the location,
     * route and address fields of both on every load; other fields keep whatever callers set.
     */
    var requestParam2 = RequestType2Param()
    var requestParam3 = RequestType3Param()

    // 筛选选中的类型
    var filterType: Int = 1
    /**
     * loadMatchData resets this to 1 on a fresh load and never advances it itself.
     */
    var pageIndex: Int = 1

    /**
     * 非全城拼：
     *详情页路线规划传1，其他传null
     *上拉加载更多时传上次查询返回的值
     */
    var routePlanKey: String? = null
    /**
     * Overwritten on every loadMatchData call from its argument, so it always holds the size of
     * the last request.
     */
    var pageSize: Int = 10

    /**
     * 1：默认排序（顺接私家）
     * 100: 私家靠前
     * 200:专业靠前
     */
    var sortType: Int = 1

    /**
     * Filled by locateStartAddress. When it holds a value, its lon and lat replace the device
     * location in both request parameters.
     */
    var startAddressLive = MutableLiveData<HitchRouteAddress>()

    /**
     * The address of the current location, as last located (null when there is none)
     */
    val locationListener = MutableLiveData<HitchRouteAddress?>()
    /**
     * When it is null, both request parameters get a null endInfo.
     */
    var endAddressLive = MutableLiveData<HitchRouteAddress>()

    /**
     * cityCode当前所在城市编码
     */
    var cityCode = ""

    /**
     * adCode
     */
    var adCode = ""

    /**
     * matchDriverInfo匹配司机基础信息
     */
    var matchDriverInfo: MatchDriverInfo? = null

    /**
     * The Boolean is the isLoadMore flag of the call that produced the result, so observers can
     * tell a page append from a fresh list.
     */
    val matchDataLive = MutableLiveData<Pair<Resource<DriverMatchOrderList>, Boolean>>()
    /**
     * Set to the caller's text when a fresh load starts and to null once it finishes. Load-more
     * calls never touch it.
     */
    val loadingTextLive = MutableLiveData<String>()

    var autoRefresh: Boolean = true
    var loadingShown: Boolean = false
    var canLoadMore = true
    var refreshing = false

    var loadingLive: MutableLiveData<Boolean> = MutableLiveData()

    var inCityLive = MutableLiveData<Resource<DriverDiscoverInCity?>>()
    var acrossCityLive = MutableLiveData<Resource<DriverDiscoverAcrossCity?>>()

    /**
     * 已埋点的订单id
     */
    private val exposeSet by lazy { HashSet<String>() }

    /**
     * Read once, on first use. It falls back to an empty string when the accessor or the id is
     * null.
     */
    val userNewId by lazy { DBAccessor.getInstance()?.getUserAccessor()?.getUserNewId() ?: "" }

    /**
     * 是否快车模式
     */
    val isExpressMode: Boolean
        get() = requestType == 2

    /**
     * swb.cityTabType	int	城市列表tab类型，1:  快车 2:  网约车
     */
    val cityTabType: String
        get() = if (isExpressMode) "1" else "2"

    /**
     * These are captured only at construction. loadMatchData reads the location codes again for
     * requestParam3 instead of using these fields.
     */
    init {
        cityCode = getLocationCityCode()
        adCode = getLocationAdCode()
    }

    /**
     * 获取最近的一个兴趣点
     */
    private fun nearestPoi(poiList: List<HLPoiItem?>): HLPoiItem? {
        // An empty list has no nearest point.
        if (poiList.isEmpty()) {
            return null
        }

        // Starting at Int.MAX_VALUE lets any non-null POI with a smaller distance win. For
        // example, distances 30, null and 12 give the POI at 12.
        var minDistance = Int.MAX_VALUE
        var result: HLPoiItem? = null
        poiList.forEach { poi ->
            poi?.let {
                if (minDistance > it.distance) {
                    minDistance = it.distance
                    result = it
                }
            }
        }

        // Reached when every entry is null or no distance is below Int.MAX_VALUE. It then returns
        // the last element, which is itself null when the list holds only nulls.
        return result ?: poiList.last()
    }

    @Synchronized
    suspend fun reverseGeocode(latLng: VehicleLatLng): VehiclePoi? {
        val addr: HLReGeoAddress? = HitchLbsManager.getReGeoAddress(
            getAppContext(),
            latLng.lat,
            latLng.lng,
            100f,
            this@HitchDriverSeekOrderVM::class.java.simpleName
        )
        var poi: VehiclePoi? = null

        // Map and plain coordinates both start at the located point. If a nearest POI exists, lat,
        // lon and shortAddr move to that POI, while mapLat and mapLon keep the raw location.
        if (addr != null) {
            poi = VehiclePoi()
            poi.mapLat = latLng.lat
            poi.mapLon = latLng.lng
            poi.lat = latLng.lat
            poi.lon = latLng.lng
            poi.longAddr = addr.formatAddress
            poi.shortAddr = addr.formatAddress
            poi.adCode = addr.adCode
            poi.cityCode = addr.cityCode
            poi.cityName = addr.cityName
            poi.recommend = false

            nearestPoi(addr.pois)?.also {
                poi.lat = it.latitude
                poi.lon = it.longitude
                poi.shortAddr = it.name
                poi.poiId = it.poiID
                poi.poiType = it.type
            }
        }

        // An empty shortAddr, such as a nearest POI with a blank name, is reported as no result. A
        // null shortAddr still returns the POI.
        return if (poi?.shortAddr?.isEmpty() == true) null else poi
    }

    /**
     * 默认拿定位的地址
     */
    suspend fun locateStartAddress() {
        // The LiveData are updated with setValue, so this must resume on the main thread.
        val address = startAddressLive
        val start = VehicleLatLng.fromLatLng(LocationManager.getInstance().getCurrentLatLng())
        // With no current location, both LiveData are cleared, which drops any earlier start
        // address.
        if (start == null) {
            locationListener.value = null
            address.value = null
            return
        }

        // A failed reverse geocode leaves startAddress null. The null is still posted, replacing
        // any previous address.
        val poi = reverseGeocode(start)
        var startAddress: HitchRouteAddress? = null

        if (poi != null) {
            startAddress = HitchRouteAddress()
            startAddress.shortAddress = poi.shortAddr
            startAddress.longAddress = poi.longAddr
            startAddress.lat = poi.lat.toString()
            startAddress.lon = poi.lon.toString()

            startAddress.cityCode = poi.cityCode
            startAddress.cityName = poi.cityName
            startAddress.adCode = poi.adCode
            startAddress.poiId = poi.poiId
            startAddress.recommend = poi.recommend
            if (startAddress.recommend) {
                startAddress.recommendName = poi.shortAddr
            }
            startAddress.originalShortAddr = poi.originalShortAddr
        }

        locationListener.value = startAddress
        address.value = startAddress
    }

    /**
     * 重试规划路线三次
     */
    fun planRoute(startAddress: HitchRouteAddress, endAddress: HitchRouteAddress): Flow<Resource<String>> = flow {
        // Each collection makes a new route-plan request from the lon, lat and city code of the
        // two addresses.
        val param = DriverRoutePlanRequest()
        param.startLon = startAddress.lon
        param.startLat = startAddress.lat
        param.startCityCode = startAddress.cityCode

        param.endLon = endAddress.lon
        param.endLat = endAddress.lat
        param.endCityCode = endAddress.cityCode

        val response = HitchDriverRepo.routePlan(param)

        // A successful response with data emits the route uuid and ends the flow.
        val routePlanInfo = response.takeIf { it.isSuccess }?.data
        if (routePlanInfo != null) {
            emit(Resource.success(routePlanInfo.uuid))
            return@flow
        }

        // Code 302 is reported as an error at once, without retrying.
        if (response.code == 302) {
            emit(Resource.error(code = response.code))
            return@flow
        }

        // Any other failure throws, which hands control to retryWhen below.
        throw IllegalStateException()
    }.retryWhen { _, attempt ->
        if (attempt >= 2) {
            emit(Resource.success())
        }
        return@retryWhen attempt < 2
    }.catch {
    }

    fun trackOrderExpose(index: Int, item: HitchMatchDriverEntity) {

        val order = item.orderInfo
        val uuid = order?.journeyId ?: ""

        // Items with no order or no journeyId share one empty key, so only the first of them is
        // tracked until the set is cleared.
        if (exposeSet.contains(uuid)) return
        // The id is recorded even when order is null, so such an item never triggers tracking
        // later.
        exposeSet.add(uuid)

        if (order != null) {
            // Journey types 4 and 2 each log their own event. Every other type logs the full
            // list-card event below.
            if (order.journeyType == 4) {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_SECOND_TAXI_PAX_JOURNEY_CARD,
                    "orderId" to order.journeyId,
                )
            } else if (order.journeyType == 2) {
                //快送单曝光
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_SEEK_LIST_HBIRD_ORDER,
                    "hbird_order_show_source" to "7",
                    "sub_biz_type" to if (order.subBizType == 101) "2" else "1"
                )
            } else {
                // Rank is 1-based, so index 0 is logged as "1". hitch_rate is sent only when
                // hitchPercent is above 0.
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.HITCH_DRIVER_MATCH_ORDER_ITEM_EXPOSE,
                    "driv_journey_guid" to "",
                    "card_rank" to (index + 1).toString(),
                    "rank" to (index + 1).toString(),
                    "source" to if (isExpressMode) "26" else "27",
                    "user_new_id" to userNewId,
                    "city_tab_type" to cityTabType,
                    "pax_journey_guid" to (order.journeyId ?: ""),
                    "chosen_filter" to filterToCode(),
                    "drive_route_list_source" to "",
                    "exclusive_price" to order.price.toString(),
                    "journey_type" to order.journeyType.toString(),
                    "driverPlanStartTime" to (matchDriverInfo?.driverStartTime ?: ""),
                    "start_start_distance" to order.startDistance,
                    "earliest_plan_start_time" to order.startPlanStartTime,
                    "carpool_before_reply_list_source" to "",
                    "latest_plan_start_time" to order.endPlanStartTime,
                    "shared_price" to order.driverProPoolFarePrice.toString(),
                    "end_end_distance" to order.endDistance,
                    "driv_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),
                    "passenger_start_address" to (order.startAddr?.shortAddr
                        ?: (order.startAddr?.longAddr ?: "")),
                    "passenger_end_address" to (order.endAddr?.shortAddr
                        ?: (order.endAddr?.longAddr ?: "")),
                    "carpool_before_after_list_source" to "",
                    "session_id" to "",
                    "hitch_rate" to (if ((order.hitchPercent
                            ?: 0.0) > 0) order.hitchPercent.toString() else ""),
                )
            }
        }
    }

    // 加载更多时 pageSize为循环叠加时的个数（为默认个数的整数倍）
    fun loadMatchData(
        isLoadMore: Boolean = false,
        loadingText: String = "",
        pageSize: Int = 10,
        sortType: Int = 1
    ) {
        // Storing these on the view model lets later readers see the values of the last request.
        this.pageSize = pageSize
        this.sortType = sortType

        // Cancelling first means only the newest call can post to matchDataLive.
        matchDataJob?.cancel()
        matchDataJob = viewModelScope.launch {

            // loadingLive is set here but not reset anywhere in this class.
            loadingLive.value = true
            var lng = LocationManager.getInstance().getCurrentLatLng().longitude.toString()
            var lat = LocationManager.getInstance().getCurrentLatLng().latitude.toString()

            // toString of a Double is never empty, so in practice this rejects only the 0.0,0.0
            // location. That case posts error code 1 and returns before the page, text and saved
            // coordinates are touched.
            if ((TextUtils.isEmpty(lng) && TextUtils.isEmpty(lat)) || (lng.toDoubleOrNull() == 0.0 && lat.toDoubleOrNull() == 0.0)) {
                val resource =
                    Resource.error(msg = context.getString(R.string.hitch_location_fail), code = 1)
                matchDataLive.value = Pair(resource, isLoadMore)
                return@launch
            }

            // The addresses are built only when their LiveData hold a value. A missing lon, lat or
            // city code is sent as an empty string.
            var s: AddressInfo? = null
            var e: AddressInfo? = null
            if (startAddressLive.value != null) {
                val tempLon = startAddressLive.value?.lon ?: ""
                val tempLat = startAddressLive.value?.lat ?: ""
                val tempCityCode = startAddressLive.value?.cityCode ?: ""
                s = AddressInfo(tempLon, tempLat, tempCityCode)
            }

            if (endAddressLive.value != null) {
                val tempLon = endAddressLive.value?.lon ?: ""
                val tempLat = endAddressLive.value?.lat ?: ""
                val tempCityCode = endAddressLive.value?.cityCode ?: ""

                e = AddressInfo(tempLon, tempLat, tempCityCode)
            }

            // A chosen start address overrides the device location here. The device location is
            // still what driverStartPosition records below.
            requestParam2.lon = startAddressLive.value?.lon ?: lng
            requestParam2.lat = startAddressLive.value?.lat ?: lat
            requestParam2.poolSortMethod = poolSortMethod
            requestParam2.routePlanKey = routePlanKey
            requestParam2.startInfo = s
            requestParam2.endInfo = e


            requestParam3.lon = startAddressLive.value?.lon ?: lng
            requestParam3.lat = startAddressLive.value?.lat ?: lat
            // The location codes are fetched fresh here rather than taken from the cityCode and
            // adCode fields.
            requestParam3.adCode = getLocationAdCode()
            requestParam3.cityCode = getLocationCityCode()
            requestParam3.poolSortMethod = poolSortMethod
            requestParam3.routePlanKey = routePlanKey
            requestParam3.startInfo = s
            requestParam3.endInfo = e


            // A fresh load restarts at page 1 and clears the tracked ids, so cards are tracked
            // again on the new list.
            if (!isLoadMore) {
                pageIndex = 1
                loadingTextLive.value = loadingText

                exposeSet.clear()
            }

            // The saved coordinates are read once and then reset to 0, so only the next request
            // carries them. They are sent as clickLon and clickLat.
            val curPageIndex = pageIndex
            val curLastLongitude = lastLongitude.toString()
            val curLastLatitude = lastLatitude.toString()
            lastLongitude = 0F
            lastLatitude = 0F

            // Exactly one of these is non-null for requestType 2 or 3. Any other value sends
            // neither.
            val param2 = if (requestType == 2) requestParam2 else null
            val param3 = if (requestType == 3) requestParam3 else null

            val response = HitchDriverRepo.getDriverMatchOrderList(
                pageSessionId = "",
                pageIndex = curPageIndex,
                pageSize = pageSize,
                sortType = sortType,
                filterType = filterType,
                requestType = requestType,
                requestType2Param = param2,
                requestType3Param = param3,
                clickLon = curLastLongitude,
                clickLat = curLastLatitude,
            )

            // matchDriverInfo is replaced only when data is present. On failure the previous info
            // stays.
            if (response.isSuccess) {
                response.data?.let {
                    matchDriverInfo = MatchDriverInfo(
                        driverGuid = it.driverJourneyId,
                        driverStartPos = it.startAddr,
                        driverEndPos = it.endAddr,
                        freLineIndex = it.freLineIndex
                    )
                }

                response.data?.let {
                    // 记录匹配调用的司机起始位置经纬度，格式：lon,lat
                    val driverStartPosition = lng + "," + lat

                    // Each item is tagged with the page, request type and device position of this
                    // call. For example, a device at 116.3,39.9 gives "116.3,39.9".
                    it.list?.let { list ->
                        for (item in list) {
                            item.pageIndex = curPageIndex
                            item.requestType = requestType
                            item.ubtDriverStartPosition = driverStartPosition
                        }
                    }
                }

                val resource = Resource.success(response.data)
                matchDataLive.value = Pair(resource, isLoadMore)
            } else {
                // The plug-in error is handled in addition to posting the error below, not instead
                // of it.
                if (response.code == PlugInUtil.getPlugInErrorCode()) {
                    PlugInUtil.handlePlugInError(context, response.msg)
                }
                // Code 2 marks a request failure, and the network-error string is used when the
                // server message is null or empty.
                val resource = Resource.error(code = 2, msg =
                    response.msg.takeIf { m -> !m.isNullOrEmpty() }
                        ?: context.getString(
                            R.string.hitch_network_error))
                matchDataLive.value = Pair(resource, isLoadMore)
            }

            // Cleared after both success and failure, but only for fresh loads, matching where it
            // was set.
            if (!isLoadMore) {
                loadingTextLive.value = null
            }
            // Logged for every request that reaches the repository, but not for the early location
            // failure.
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_JOURNEYLIST,
                "code" to response.code.toString(),
                "errorMessage" to (response.msg ?: ""),
            )
        }
    }

    /**
     * 标记订单为已查看
     */
    fun markOrderHasSee(info: DriverMatchOrderInfo) {
        // hasSee is set on the object before the manager records it, so holders of the same
        // instance see it even if the manager call fails.
        viewModelScope.launch {
            info.hasSee = true
            HitchDriverOrderSeeManager.markOrderHasSee(info)
        }
    }

    /**
     * 设置上次经纬度
     */
    fun setLastCoordinates(Longitude: Float, Latitude: Float) {
        // Consumed and reset to 0 by the next loadMatchData, so each pair is sent once.
        lastLongitude = Longitude
        lastLatitude = Latitude
    }

    /**
     * swb.type	int	筛选数据来源，0：  底部tab  1: 摇摇、首页接驾页面 2: Route规划页
     * swb.filterType	int	筛选出已选项的标识类型，1: 默认排序 2: 好评排序（安全路） 3: 快接（更快）
     */
    fun indexToCode(index: Int): String {
        // Index 1 gives "2", and any index outside 0 to 2 gives "".
        return when (index) {
            0 -> "1"
            1 -> "2"
            2 -> "3"
            else -> ""
        }
    }

    /**
     * filterType 1：全部 2：安全路 3：快接 4：私家车
     */
    fun filterToCode(filterType: Int = this.filterType): String {
        // For example, filterType 4 gives "2", while 1 or any unknown value gives "1". Without an
        // argument, the current filterType is used.
        return when (filterType) {
            2 -> "3"
            3 -> "4"
            4 -> "2"
            else -> "1"
        }
    }
}
