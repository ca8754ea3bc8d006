package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import android.widget.Toast
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.model.api.DriverDiscoverRequest
import com.cytavel.hitch.business.main.driver.model.entity.CityWidePassengers
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedData
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplNew.Companion.DRIVER_ORDER_SEE_CAPACITY
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.utils.PreCheckOrderDetailManager
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.hitch.business.model.match.model.entity.MatchBannerEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.MultiTask
import com.cytavel.hitch.business.model.model.entity.getRecoverInfo
import com.cytavel.hitch.business.model.model.entity.takeMultiTask
import com.cytavel.hitch.business.model.model.entity.takeMultiTaskAward
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.business.order.blame.GetUnpaidJourneyManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.event.AutoPublishData
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getCurrentAdCode
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.utils.getAllTypes
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.JsonUtils
import com.google.gson.Gson
import com.jingyao.freight.R
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The presenter of the old driver home tab (HitchDriverAuthSuccessFragment): the discovery panels
 * (in-city zones and hot areas, across-city cities and their districts), the passenger order list
 * with its sort and quick filters, the tasks, the processing orders and the automatic publish.
 * In the view, [HitchDriverSuccessPresenter.View.isPageVisible] tells the in-city tab (request
 * type 2) from the across-city one (request type 3).
 */
class HitchDriverSuccessPresenterImpl(
    context: Context,
    internal val view: HitchDriverSuccessPresenter.View
) : HitchBaseMapPresenterImpl(context, view), HitchDriverSuccessPresenter {

    private var mFromType: String? = IS_FROM_PLATFORM_HOME_TAB

    private var acrossCityGray = false

    // 司机认证信息, read from the stored auth state
    private var driverAuditStatus = -1
    private var auditType = HitchSPConfig.getCreateSpHandle(this.context).getInt(HitchSPConfig.driverAuthTypeKey(), 0)

    /** Sort of the in-city list; 1 is the default sort, 3 the nearest first. */
    internal var sortType = 1
    /** Sort of the across-city list. */
    internal var sortTypeAcross = 1

    // the page to load next, 1 after a refresh
    private var pageNo = 1
    private var refreshing = false
    private var requestType = -1
    private var lastRequestType2Param: RequestType2Param? = null
    private var lastRequestType3Param: RequestType3Param? = null
    private var matchJob: Job? = null

    // the last touch on the page, sent with the list request
    private var touchX: String? = null
    private var touchY: String? = null

    private var discoverInCity: DriverDiscoverInCity? = null
    private var discoverAcrossCity: DriverDiscoverAcrossCity? = null

    // the quick filters as shown; the page checks them in place
    private val inCityFilters = ArrayList<QuickFilterInfo>()
    private val crossCityFilters = ArrayList<QuickFilterInfo>()

    private var lastZoneSelectedInCity: HitchDriverMainAddress? = null
    private var lastCommercialSelectedInCity: HitchDriverMainAddress? = null
    private var lastZoneSelectedAcrossCity: HitchDriverMainAddress? = null

    /** The across-city city chosen last. */
    var lastAddress: HitchDriverMainAddress? = null

    /** The ad codes of the districts chosen in the across-city area panel. */
    @set:JvmName("selectedTagsField")
    var selectedTags: ArrayList<String>? = null

    /** True while the across-city choice is the whole country. */
    var isAllCitySelected = false
        private set

    private var routeAddress: HitchRouteAddress? = null
    private var currentAddress: HitchRouteAddress? = null

    private var paxCountInCity = 0
    private var paxCountAcrossCity = 0
    private var hasLoadedMinDistance = false
    private var cacheResponse: HiResponse<MainMarketInfo>? = null

    private val hasSeeDataForInCity: Queue<DriverMatchOrderInfo> = LinkedList()
    private val hasSeeDataForCrossCity: Queue<DriverMatchOrderInfo> = LinkedList()

    /** The orders already logged as exposed, by journey id and request type. */
    val idSet = HashSet<String>()
    val nameSet = HashSet<String>()
    /** When the exposure sets were last cleared, in ms. */
    var lastUpdateTime = 0L

    var matchDriverInfo: MatchDriverInfo? = null
        private set

    /** 闪审 (fast audit) drivers get the supplementary-materials texts. */
    val isRoleThree: Boolean
        get() = auditType == 3

    override fun init() {
        super.init()
        driverAuditStatus = HitchSPConfig.getCreateSpHandle(context).getInt(HitchSPConfig.driverAuthStatusKey(), -1)
        auditType = HitchSPConfig.getCreateSpHandle(context).getInt(HitchSPConfig.driverAuthTypeKey(), 0)
        geocodeSearch(null, "")
        loadFilterData()
        refreshOrder()
        coroutine.launch {
            acrossCityGray = HitchABTestManager.isEnabled("hitch.driver.across.city.new")
            val response = HitchMarketRepo.getMainPageOperationConfig(context, 2, false)
            cacheResponse = response
            view.showMarketAnnounce(response.data?.announces)
        }
        clearHasSeeData()
        fetchOrderList(if (view.isPageVisible()) 2 else 3, false)
    }

    override fun getGeocodeSearchResult(hitchRouteAddress: HitchRouteAddress?) {
        currentAddress = hitchRouteAddress
    }

    /** The start the page set, else where the driver is. */
    fun getCurrentAddress(): HitchRouteAddress? = routeAddress ?: currentAddress

    fun setRouteAddress(address: HitchRouteAddress?) {
        routeAddress = address
    }

    override fun clearRoute() {
        routeAddress = null
    }

    override fun onMessageReceived(message: String) {
        mFromType = message
    }

    /** The page passes the point where its last touch ended; the next list request sends it. */
    override fun moveToLocation(latitude: Float, longitude: Float) {
        touchX = latitude.toString()
        touchY = longitude.toString()
    }

    /**
     * The driver must wait for the audit: a fast-audit (type 3) driver whose audit has not passed.
     */
    override fun isAutoMatchEnabled(): Boolean = driverAuditStatus != 1 && auditType == 3

    fun isAcrossCityGray(): Boolean = acrossCityGray

    fun isAreaSelected(): Boolean = !selectedTags.isNullOrEmpty()

    fun isCityLoaded(): Boolean = if (view.isPageVisible()) discoverInCity != null else discoverAcrossCity != null

    fun hasCheckedCity(): Boolean = lastAddress != null

    /** The in-city zone or commercial area chosen last. */
    fun getCheckedAddress(): HitchDriverMainAddress? = lastCommercialSelectedInCity ?: lastZoneSelectedInCity

    fun setSelectedTags(tags: ArrayList<String>) {
        selectedTags = tags
    }

    // ---- order list ----

    internal fun setRefreshing(refreshing: Boolean) {
        this.refreshing = refreshing
    }

    internal fun setRequestType(requestType: Int) {
        this.requestType = requestType
    }

    internal fun setRequestType2Param(param: RequestType2Param?) {
        lastRequestType2Param = param
    }

    internal fun setRequestType3Param(param: RequestType3Param?) {
        lastRequestType3Param = param
    }

    /** Reloads the list of the given request type with the last params, or appends its next page. */
    fun fetchOrderList(type: Int, isLoadMore: Boolean) {
        getMatchData(type, isLoadMore, lastRequestType2Param, lastRequestType3Param)
    }

    private fun getMatchData(
        type: Int,
        isLoadMore: Boolean = false,
        param2: RequestType2Param? = null,
        param3: RequestType3Param? = null,
        needUbtAcross: Boolean = false,
        isFromClick: Boolean = false
    ) {
        if (!isLoadMore) pageNo = 1
        // the other tab's last params are kept as they are
        val p2 = if (type == 2) (param2 ?: RequestType2Param(filters = buildFilters(inCityFilters))) else (param2 ?: lastRequestType2Param)
        val p3 = if (type == 3) (param3 ?: RequestType3Param(filters = buildFilters(crossCityFilters))) else (param3 ?: lastRequestType3Param)
        matchJob?.cancel()
        matchJob = coroutine.launch {
            fetchMatchPage(isFromClick, type, pageNo, p2, p3, touchX, touchY, needUbtAcross, isLoadMore,
                p2?.lon ?: p3?.lon, p2?.lat ?: p3?.lat)
        }
    }

    override fun stopMatching() {
        matchJob?.cancel()
        refreshing = false
        requestType = -1
    }

    override fun requestRoute(address: String, x: Int, y: Int) {
        touchX = x.toString()
        touchY = y.toString()
        getMatchData(2, param2 = RequestType2Param(searchText = address, filters = buildFilters(inCityFilters)), isFromClick = true)
    }

    /** Keeps the driver's side of the result and counts the first result of each tab. */
    internal fun refreshMatchOrders(isNearPax: Boolean, matchOrderList: DriverMatchOrderList, needUbtAcross: Boolean) {
        matchDriverInfo = MatchDriverInfo(
            driverGuid = matchOrderList.driverJourneyId,
            driverStartPos = matchOrderList.startAddr,
            driverEndPos = matchOrderList.endAddr,
            freLineIndex = matchOrderList.freLineIndex
        )
        if (pageNo == 1) {
            if (isNearPax) paxCountInCity = matchOrderList.list?.size ?: 0
            else paxCountAcrossCity = matchOrderList.list?.size ?: 0
        }
        if (needUbtAcross) {
            trackExposeFuzzySearch(isNearPax)
        }
    }

    /** Shows a page of orders, the ones seen before marked, and moves to the next page. */
    internal suspend fun updateMatchOrderList(matchOrderList: DriverMatchOrderList, loadMore: Boolean) {
        val orders = matchOrderList.list
        if (orders.isNullOrEmpty()) {
            // an empty later page only ends the list
            if (!loadMore) view.onShowEmpty()
            view.onHideLoading()
            return
        }
        val inCity = view.isPageVisible()
        if (!loadMore) {
            hasSeeDataForInCity.clear()
            hasSeeDataForCrossCity.clear()
        }
        val pair = withContext(Dispatchers.IO) {
            DBAccessor.getInstance().getUserAccessor().getUserGuid() to JsonUtils.fromJsonList(
                if (inCity) HitchSp.getDataSp().driverOrderHasSeeDataForInCity
                else HitchSp.getDataSp().driverOrderHasSeeDataForCrossCity,
                DriverOrderSee::class.java
            )
        }
        val displayList = ArrayList<HitchMatchDriverEntity>()
        orders.forEach { item ->
            if (pair.second?.any { pair.first == it.guid && it.journeyId == item.journeyId } == true) {
                val queue = if (inCity) hasSeeDataForInCity else hasSeeDataForCrossCity
                if (queue.size < DRIVER_ORDER_SEE_CAPACITY) {
                    item.hasSee = true
                    queue.offer(item)
                }
            }
            displayList.add(
                when (item.journeyType) {
                    2 -> HitchMatchDriverEntity(type = 8, orderInfo = item)
                    3 -> HitchMatchDriverEntity(type = 11, orderInfo = item)
                    4 -> HitchMatchDriverEntity(type = 16, orderInfo = item)
                    else -> HitchMatchDriverEntity(type = 1, orderInfo = item)
                }
            )
        }
        view.showDriverOrderList(displayList, loadMore, matchOrderList.recommendMoreIndex)
        view.onDataReady()
        pageNo++
    }

    fun loadRecommendations(isRefresh: Boolean) {
        getMatchData(2, !isRefresh, lastRequestType2Param)
    }

    fun queryByLocation(isRefresh: Boolean) {
        getMatchData(3, !isRefresh, param3 = lastRequestType3Param)
    }

    /** Sort type 3 is the nearest first. */
    fun changeSort(type: Int, isNearPax: Boolean) {
        if (isNearPax) {
            sortType = type
            getMatchData(2, param2 = lastRequestType2Param)
        } else {
            sortTypeAcross = type
            getMatchData(3, param3 = lastRequestType3Param)
        }
    }

    /** Applies the across-city quick filters as they are checked now. */
    fun changeQuickFilterCross(isChecked: Boolean, quickFilterList: ArrayList<*>) {
        val filters = buildFilters(quickFilterList.filterIsInstance<QuickFilterInfo>())
        selectFilters(false, filters)
        if (isChecked) {
            quickFilterList.filterIsInstance<QuickFilterInfo>().filter { it.isChecked }
                .forEach { trackQuickFilter(it.name ?: "", false) }
        }
    }

    fun onQuickFilterCheck(info: QuickFilterInfo, isChecked: Boolean) {
        info.isChecked = isChecked
        selectFilters(false, buildFilters(crossCityFilters))
        if (isChecked) trackQuickFilter(info.name ?: "", false)
    }

    private fun selectFilters(isNearPax: Boolean, filters: ArrayList<Filters>) {
        if (isNearPax) {
            lastRequestType2Param?.filters = filters
            getMatchData(2, param2 = lastRequestType2Param)
        } else {
            lastRequestType3Param?.filters = filters
            getMatchData(3, param3 = lastRequestType3Param)
        }
    }

    private fun buildFilters(list: List<QuickFilterInfo>): ArrayList<Filters> {
        val filters = ArrayList<Filters>()
        list.filter { it.isChecked }.forEach {
            filters.add(Filters().apply {
                type = it.type.toString()
                code = it.code?.toIntOrNull() ?: 0
            })
        }
        return filters
    }

    private fun loadFilterData() {
        val config = MainConfigMgr.getMainConfig(context) ?: return
        inCityFilters.clear()
        crossCityFilters.clear()
        config.inCityConfig?.forEach { group ->
            group.items?.forEach { inCityFilters.add(toFilterInfo(group.type, it.name, it.value, it.code)) }
        }
        config.crossCityConfig?.forEach { group ->
            group.items?.forEach { crossCityFilters.add(toFilterInfo(group.type, it.name, it.value, it.code)) }
        }
        view.showQuickFilters(inCityFilters)
        view.showFilterOptions(crossCityFilters)
    }

    private fun toFilterInfo(type: Int, name: String?, value: String?, code: String?) = QuickFilterInfo().also {
        it.type = type
        it.name = name
        it.value = value
        it.code = code
    }

    fun resetFilters(needSave: Boolean) {
        lastRequestType2Param = null
        lastRequestType3Param = null
        lastZoneSelectedInCity = null
        lastCommercialSelectedInCity = null
        lastAddress = null
        lastZoneSelectedAcrossCity = null
        selectedTags = null
        isAllCitySelected = false
        sortType = 1
        sortTypeAcross = 1
        discoverInCity = null
        discoverAcrossCity = null
        inCityFilters.forEach { it.isChecked = false }
        crossCityFilters.forEach { it.isChecked = false }
        view.resetFilter()
        if (needSave) {
            val inCity = view.isPageVisible()
            val value = if (!inCity && acrossCityGray) getString(R.string.hitch_order_filter_all_city_title)
            else getString(R.string.hitch_match_discover_all)
            saveLastSelectedDestination(inCity, value)
        }
    }

    /** Drops the destination of the current tab and lists every order again. */
    fun resetDestination() {
        if (view.isPageVisible()) {
            lastZoneSelectedInCity = null
            lastCommercialSelectedInCity = null
            selectAllInCity()
        } else {
            lastAddress = null
            lastZoneSelectedAcrossCity = null
            selectedTags = null
            isAllCitySelected = false
            selectAllAcrossCity()
        }
        saveLastSelectedDestination(view.isPageVisible(), getString(R.string.hitch_match_discover_all))
    }

    private fun selectAllInCity() {
        getMatchData(2, param2 = RequestType2Param(searchText = "", adCode = "", commercialAreaText = "",
            filters = buildFilters(inCityFilters)))
    }

    private fun selectAllAcrossCity(needUbtAcross: Boolean = false) {
        getMatchData(3, param3 = RequestType3Param(filters = buildFilters(crossCityFilters)), needUbtAcross = needUbtAcross)
    }

    private fun selectCommercialArea(data: HitchDriverMainAddress) {
        // the "all" entry of a district narrows the search by its adCode alone
        val text = if (getString(R.string.hitch_discover_area_all) == data.address) "" else data.address
        getMatchData(2, param2 = RequestType2Param(searchText = "", adCode = data.adCode ?: "",
            commercialAreaText = text, filters = buildFilters(inCityFilters)))
    }

    private fun selectAreaAcrossCity(data: HitchDriverMainAddress) {
        getMatchData(3, param3 = RequestType3Param(cityCode = data.cityCode ?: "", adCode = data.adCode ?: "",
            filters = buildFilters(crossCityFilters)))
    }

    // ---- discovery panels ----

    /**
     * Loads the destinations of the current tab; [withAds] opens the districts of the chosen city.
     * When the page has just checked or cleared a quick filter of the tab, the list is loaded
     * again with the filters instead.
     */
    fun loadDiscoverData(needUbtAcross: Boolean = false, withAds: Boolean = false) {
        val inCity = view.isPageVisible()
        val filters = buildFilters(if (inCity) inCityFilters else crossCityFilters)
        val sent = if (inCity) lastRequestType2Param?.filters else lastRequestType3Param?.filters
        if (filters != sent.orEmpty()) {
            selectFilters(inCity, filters)
            return
        }
        coroutine.launch {
            val request = DriverDiscoverRequest().apply {
                crossCity = if (inCity) 0 else 1
                journeyTypeList = getAllTypes().toList()
            }
            val response: HiResponse<*> = if (inCity) {
                HitchDriverRepo.getDriverDiscoverInCity(request).also {
                    discoverInCity = if (it.isSuccess) it.data else null
                }
            } else {
                HitchDriverRepo.getDriverDiscoverAcrossCity(request).also {
                    discoverAcrossCity = if (it.isSuccess) it.data else null
                }
            }
            if (response.isSuccess && response.data != null) {
                when {
                    inCity -> dealDiscoverInCity()
                    withAds -> dealDiscoverAcrossCityArea()
                    else -> dealDiscoverAcrossCity()
                }
            } else {
                if (response.code == PlugInUtil.getNeedLoginCode()) {
                    PlugInUtil.showToast(context, response.msg, Toast.LENGTH_LONG)
                    view.onServerError()
                } else {
                    view.onShowEmpty(false)
                }
            }
            if (needUbtAcross && !inCity) {
                trackDestination(false, "0+${getString(R.string.hitch_all)}+$paxCountAcrossCity")
            }
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,
                "code" to "${response.code}",
                "errorMessage" to (response.msg ?: "")
            )
        }
    }

    /** The destinations a new user picks from: the hot areas in town, or the first cities. */
    suspend fun loadDiscoverDataForNewUser() {
        val inCity = view.isPageVisible()
        val request = DriverDiscoverRequest().apply {
            crossCity = if (inCity) 0 else 1
            journeyTypeList = getAllTypes().toList()
        }
        val addresses = ArrayList<HitchDriverMainAddress>()
        val response: HiResponse<*>
        var total = 0
        if (inCity) {
            val resp = HitchDriverRepo.getDriverDiscoverInCity(request)
            response = resp
            resp.data?.let { data ->
                total = data.total
                data.hotPassengers?.itemList?.take(NEW_USER_SHOW_PAX_NUM)?.forEach {
                    addresses.add(HitchDriverMainAddress().apply {
                        address = it.poiName
                        orderNum = it.count
                        adCode = it.adCode
                        adName = it.adName
                    })
                }
            }
        } else {
            val resp = HitchDriverRepo.getDriverDiscoverAcrossCity(request)
            response = resp
            resp.data?.let { data ->
                total = data.total
                data.citywidePassengers?.take(NEW_USER_SHOW_PAX_NUM)?.forEach {
                    addresses.add(HitchDriverMainAddress().apply {
                        address = it.cityName
                        orderNum = it.total
                        cityCode = it.cityCode
                    })
                }
            }
        }
        when {
            !response.isSuccess || response.data == null -> {
                if (response.code == PlugInUtil.getNeedLoginCode()) {
                    PlugInUtil.showToast(context, response.msg, Toast.LENGTH_LONG)
                }
                view.onServerError(false)
            }
            total == 0 -> view.onShowEmpty(false)
            else -> {
                addresses.add(0, HitchDriverMainAddress().apply {
                    address = getString(R.string.hitch_all)
                    orderNum = total
                })
                view.showAddressHistory(addresses)
            }
        }
    }

    private fun dealDiscoverInCity() {
        val data = discoverInCity
        if (data == null || data.total == 0) {
            view.onShowEmpty(false)
            return
        }
        val addresses = ArrayList<HitchDriverMainAddress>()
        addresses.add(HitchDriverMainAddress().apply {
            address = getString(R.string.hitch_all)
            orderNum = data.total
            checked = address == lastZoneSelectedInCity?.address
        })
        paxCountInCity = data.total
        addresses.add(HitchDriverMainAddress().apply {
            address = getString(R.string.hitch_discover_hot_passengers)
            orderNum = data.hotPassengers?.total ?: 0
            checked = address == lastZoneSelectedInCity?.address
        })
        data.nearbyPassengers?.forEach {
            addresses.add(HitchDriverMainAddress().apply {
                address = it.adName
                orderNum = it.total
                adCode = it.adCode
                checked = address == lastZoneSelectedInCity?.address
            })
        }
        view.showHomeAddresses(addresses)
        lastZoneSelectedInCity?.let { loadAreaAddresses(it) }
    }

    private fun dealDiscoverAcrossCity() {
        val data = discoverAcrossCity
        if (data == null || data.total == 0) {
            view.onShowEmpty(false)
            return
        }
        if (acrossCityGray) {
            val cityDatas = ArrayList<HitchCityEntity>()
            val letters = ArrayList<String>()
            data.recommendCity?.let { recommendCity ->
                val hotList = ArrayList<HitchDriverMainAddress>()
                recommendCity.forEach { city ->
                    hotList.add(HitchDriverMainAddress().apply {
                        address = city.cityName
                        orderNum = city.total
                        cityCode = city.cityCode
                        checked = address == lastAddress?.address
                        recommendType = city.type
                    })
                }
                letters.add("荐")
                cityDatas.add(HitchCityEntity(1, hotList, null, "荐"))
            }
            letters.add("全")
            val addressAll = HitchDriverMainAddress().apply {
                address = getString(R.string.hitch_order_filter_all_city_title)
                orderNum = data.total
                checked = address == lastAddress?.address
            }
            cityDatas.add(HitchCityEntity(2, null, addressAll, "全"))
            data.citywidePassengers?.let { passengers ->
                passengers.sort()
                passengers.forEach { city ->
                    val firstLetter = city.citySpell.takeIf { it.isNotEmpty() }?.substring(0, 1)?.uppercase() ?: ""
                    if (firstLetter.isNotEmpty() && !letters.contains(firstLetter)) letters.add(firstLetter)
                    cityDatas.add(HitchCityEntity(3, null, HitchDriverMainAddress().apply {
                        address = city.cityName
                        orderNum = city.total
                        cityCode = city.cityCode
                        checked = address == lastAddress?.address
                    }, firstLetter))
                }
            }
            view.showCityList(cityDatas, letters)
        } else {
            val endAddresses = ArrayList<HitchDriverMainAddress>()
            endAddresses.add(HitchDriverMainAddress().apply {
                address = getString(R.string.hitch_all)
                orderNum = data.total
                checked = address == lastAddress?.address
            })
            paxCountAcrossCity = data.total
            data.citywidePassengers?.forEach { city ->
                endAddresses.add(HitchDriverMainAddress().apply {
                    address = city.cityName
                    orderNum = city.total
                    cityCode = city.cityCode
                    checked = address == lastAddress?.address
                })
            }
            view.showCompanyAddresses(endAddresses)
        }
    }

    /** The districts of the chosen across-city city, for the area panel. */
    private fun dealDiscoverAcrossCityArea() {
        val item = discoverAcrossCity?.citywidePassengers?.firstOrNull { it.cityName == lastAddress?.address }
        if (item == null) {
            view.onShowEmpty(false)
            return
        }
        val tags = selectedTags
        view.showFavoriteAddresses(areaRows(item) { i, row ->
            if (i == 0) tags != null && tags.isNotEmpty() && tags[0] == row.adCode else tags?.contains(row.adCode) ?: false
        })
    }

    /** The hot areas of an in-city zone (the hot passengers or a district). */
    fun loadAreaAddresses(zone: HitchDriverMainAddress) {
        val tabAddresses = if (zone.address == getString(R.string.hitch_discover_hot_passengers)) {
            discoverInCity?.hotPassengers?.let { hot -> areaRows(hot) { _, row -> row.address == lastCommercialSelectedInCity?.address } }
        } else {
            discoverInCity?.nearbyPassengers?.firstOrNull { it.adName == zone.address }?.let { district ->
                areaRows(district) { i, row ->
                    row.address == lastCommercialSelectedInCity?.address && (i > 0 || zone.address == lastZoneSelectedInCity?.address)
                }
            }
        }
        view.showRecentAddresses(tabAddresses ?: ArrayList())
    }

    /** The districts of an across-city city, beside the city list. */
    fun showCityAreas(position: Int, city: HitchDriverMainAddress) {
        val item = discoverAcrossCity?.citywidePassengers?.firstOrNull { it.cityName == city.address } ?: return
        view.showSavedAddresses(position, city, areaRows(item) { i, row ->
            row.address == lastZoneSelectedAcrossCity?.address && (i > 0 || city.address == lastAddress?.address)
        })
    }

    /**
     * The rows of the city's hot areas, of an in-city district (its "all" entry, then its hot
     * areas, each with the district's codes) or of an across-city city ("all", then its
     * districts); [checked] tells each row's check from its index and the row.
     */
    private fun areaRows(item: Any, checked: (Int, HitchDriverMainAddress) -> Boolean): ArrayList<HitchDriverMainAddress> {
        val rows = ArrayList<HitchDriverMainAddress>()
        fun add(name: String?, count: Int, adCode: String?, adName: String?, cityCode: String?) = rows.add(HitchDriverMainAddress().also {
            it.address = name; it.orderNum = count; it.adCode = adCode; it.adName = adName; it.cityCode = cityCode
            it.checked = checked(rows.size, it)
        })
        when (item) {
            is DriverDiscoverInCity.HotPassengers -> item.itemList?.forEach { add(it.poiName, it.count, it.adCode, it.adName, null) }
            is DriverDiscoverInCity.NearbyPassengers -> {
                add(getString(R.string.hitch_discover_area_all), item.total, item.adCode, item.adName, null)
                item.itemList?.forEach { add(it.poiName, it.count, item.adCode, item.adName, null) }
            }
            is CityWidePassengers -> {
                add(getString(R.string.hitch_all), item.total, "", null, item.cityCode)
                item.itemList?.forEach { add(it.adName, it.count, it.adCode, null, item.cityCode) }
            }
        }
        return rows
    }

    /** In town, the "all" zone: every order of the city. */
    fun selectAddress(zone: HitchDriverMainAddress) {
        lastZoneSelectedInCity = zone
        lastCommercialSelectedInCity = null
        selectAllInCity()
        saveLastSelectedDestination(true, zone.address, zone)
    }

    /** In town, a hot area of a zone. */
    fun applyCommercialAddress(zone: HitchDriverMainAddress?, area: HitchDriverMainAddress, destination: String) {
        lastZoneSelectedInCity = zone
        lastCommercialSelectedInCity = area
        selectCommercialArea(area)
        saveLastSelectedDestination(true, destination, zone, area)
    }

    /** Across cities, the "all" entry: every across-city order. */
    fun selectNearbyAddress(address: HitchDriverMainAddress) {
        lastAddress = address
        lastZoneSelectedAcrossCity = null
        selectAllAcrossCity()
        saveLastSelectedDestination(false, address.address, cityDataAcrossCity = address)
    }

    /** Across cities, a district (or "all") of a city. */
    fun applyAddresses(city: HitchDriverMainAddress?, zone: HitchDriverMainAddress, destination: String) {
        lastAddress = city
        lastZoneSelectedAcrossCity = zone
        selectAreaAcrossCity(zone)
        saveLastSelectedDestination(false, destination, cityDataAcrossCity = city, zoneDataAcrossCity = zone)
    }

    /** Across cities (city list), a city or the whole country. */
    fun selectCheckedAddress(city: HitchDriverMainAddress) {
        lastAddress = city
        selectedTags = null
        isAllCitySelected = city.address == getString(R.string.hitch_order_filter_all_city_title)
        if (isAllCitySelected) selectAllAcrossCity() else selectAreaAcrossCity(city)
        saveLastSelectedDestination(false, city.address, cityDataAcrossCity = city)
    }

    /** Across cities, several districts of the chosen city. */
    fun filterByAddresses(addresses: ArrayList<HitchDriverMainAddress>) {
        if (addresses.isEmpty()) return
        if (addresses[0].address == getString(R.string.hitch_all)) {
            lastAddress?.let { fetchMatchByAddress(it) }
            return
        }
        val adCodes = ArrayList<String>()
        addresses.forEach { adCodes.add(it.adCode) }
        getMatchData(3, param3 = RequestType3Param(cityCode = addresses[0].cityCode ?: "",
            filters = buildFilters(crossCityFilters), endAdCodeList = adCodes))
    }

    fun fetchMatchByAddress(address: HitchDriverMainAddress) {
        selectAreaAcrossCity(address)
    }

    /** A destination picked from the new user's guide. */
    fun selectDiscoverAddress(isNearPax: Boolean, address: HitchDriverMainAddress?) {
        loadFilterData()
        address ?: return
        val all = address.address == getString(R.string.hitch_all)
        if (isNearPax) {
            lastZoneSelectedInCity = HitchDriverMainAddress().apply { this.address = getString(R.string.hitch_discover_hot_passengers) }
            lastCommercialSelectedInCity = address
            if (all) selectAllInCity() else selectCommercialArea(address)
            saveLastSelectedDestination(true, address.address, lastZoneSelectedInCity, address)
        } else {
            lastAddress = address
            if (!acrossCityGray) {
                lastZoneSelectedAcrossCity = HitchDriverMainAddress().apply { this.address = getString(R.string.hitch_all) }
            }
            if (all) selectAllAcrossCity() else selectAreaAcrossCity(address)
            saveLastSelectedDestination(false, address.address, cityDataAcrossCity = address, zoneDataAcrossCity = lastZoneSelectedAcrossCity)
        }
    }

    /**
     * On a tab switch: keeps the destination shown and lists the tab's orders; [reset] drops the
     * across-city choice first.
     */
    fun refreshDestination(isNearPax: Boolean, destination: String, reset: Boolean = false) {
        if (isNearPax) {
            saveLastSelectedDestination(true, destination, lastZoneSelectedInCity, lastCommercialSelectedInCity)
            if (lastRequestType2Param == null) selectAllInCity() else getMatchData(2, param2 = lastRequestType2Param)
        } else {
            if (reset) {
                lastAddress = null
                lastZoneSelectedAcrossCity = null
                lastRequestType3Param = null
            }
            saveLastSelectedDestination(false, destination, cityDataAcrossCity = lastAddress, zoneDataAcrossCity = lastZoneSelectedAcrossCity)
            if (lastRequestType3Param == null) selectAllAcrossCity(true) else getMatchData(3, param3 = lastRequestType3Param, needUbtAcross = true)
        }
    }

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
        HitchSPConfig.getCreateSpHandle(context).putString(HitchSPConfig.driverMainNewGuideKey(), JsonUtils.toJson(selectedData))
    }

    // ---- orders, tasks, publish ----

    /** Opens the detail of a listed passenger order, once the pre-check lets it. */
    fun showOrderDetail(orderInfo: DriverMatchOrderInfo, position: Int, poolCount: Int) {
        val info = matchDriverInfo ?: return
        val inCity = view.isPageVisible()
        info.matchOrder = orderInfo
        info.type = if (inCity) 2 else 3
        info.index = position
        info.sortType = if (inCity) sortType else sortTypeAcross
        if (orderInfo.hitchPercent > 0) info.hitchPercent = orderInfo.hitchPercent
        PreCheckOrderDetailManager().preCheckOrderDetail(context, arrayListOf(orderInfo.journeyId), {
            HitchOrderDetailDriverActivity.start(context, info, info.type)
            markOrderHasSee(orderInfo, inCity)
        }, {
            // the order is gone: the pages shown so far are loaded again
            fetchOrderList(info.type, false)
        })
        // rank is 1-based; the list count is never below the rank
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_HOMEPAGE_ORDER_CONTENT,
            "pax_journey_guid" to orderInfo.journeyId,
            "rank" to (position + 1).toString(),
            "pageNum" to Math.max(orderInfo.pageIndex, 1).toString(),
            "list_pax_journey_num" to Math.max(poolCount, position + 1).toString(),
            "driv_journey_guid" to info.driverGuid
        )
    }

    override fun onDriverSelected(entity: HitchMatchDriverEntity, x: Int, y: Int) {
        entity.getOrderInfo()?.let { showOrderDetail(it, x, y) }
    }

    private fun markOrderHasSee(orderInfo: DriverMatchOrderInfo, inCity: Boolean) {
        if (orderInfo.hasSee) return
        orderInfo.hasSee = true
        val queue = if (inCity) hasSeeDataForInCity else hasSeeDataForCrossCity
        queue.offer(orderInfo)
        // only the latest seen orders are kept; the one dropped may be marked again later
        if (queue.size > DRIVER_ORDER_SEE_CAPACITY) queue.poll()?.hasSee = false
        val guid = DBAccessor.getInstance().getUserAccessor().getUserGuid()
        val orderSeeList = ArrayList<DriverOrderSee>(queue.map { DriverOrderSee(guid, it.journeyId) })
        coroutine.launch {
            val json = withContext(Dispatchers.IO) { Gson().toJson(orderSeeList) }
            if (inCity) HitchSp.getDataSp().driverOrderHasSeeDataForInCity = json
            else HitchSp.getDataSp().driverOrderHasSeeDataForCrossCity = json
        }
    }

    private fun clearHasSeeData() {
        hasSeeDataForInCity.clear()
        hasSeeDataForCrossCity.clear()
    }

    /** Places the configured banners between the orders shown. */
    override fun onDriversLoaded(drivers: List<HitchMatchDriverEntity>) {
        if (drivers.isEmpty()) return
        cacheResponse?.let { showBannerCard(it, drivers) } ?: coroutine.launch {
            val response = HitchMarketRepo.getMainPageOperationConfig(context, 2, false)
            cacheResponse = response
            showBannerCard(response, drivers)
        }
    }

    private fun showBannerCard(response: HiResponse<MainMarketInfo>, orderList: List<HitchMatchDriverEntity>) {
        val banners = response.data?.driverMatchBanners ?: return
        val repeatable = banners.showRepeatable
        var firstPosition = banners.firstShowLocation - 1
        val duration = banners.intervalShowLocation
        var count = orderList.size
        val lastBanner = orderList.indexOfLast { it.type == 12 }
        if (lastBanner == -1) {
            if (count < firstPosition) firstPosition = count
            count = if (!repeatable || duration <= 0) 1 else (count - firstPosition) / duration + 1
        } else {
            if (!repeatable || duration <= 0) return
            firstPosition = lastBanner + duration + 1
            count = (count - lastBanner) / duration + 1
        }
        val bannerList = ArrayList<HitchMatchDriverEntity>()
        for (i in 0 until count) {
            val bannerInfo = MatchBannerEntity().also { it.index = (duration + 1) * i + firstPosition }
            bannerList.add(HitchMatchDriverEntity(type = 12, bannerInfo = bannerInfo))
        }
        view.showMatchedDrivers(bannerList)
    }

    /** Takes the tasks the driver tapped. */
    override fun loadMultiTasks(routes: List<MultiTask>) {
        coroutine.launch { takeMultiTask(routes) }
    }

    fun receiveStageAward(taskGuid: String, stageNo: Int, index: Int) {
        coroutine.launch { takeMultiTaskAward(taskGuid, stageNo, index) }
    }

    /** Reloads the driver's orders in progress. */
    override fun refreshOrder() {
        coroutine.launch {
            val response = HitchDriverRepo.getDriverProcessingListRequest()
            if (response.isSuccess) view.showProcessingInfo(response.data ?: emptyList())
        }
    }

    override fun onPageShow() {
        refreshOrder()
    }

    fun openProcessingOrder(info: DriverProcessingInfo) {
        // status 10 is still matching; every other status has its order detail
        if (info.orderStatus == 10) {
            HitchMatchDriverActivity.start(context, info.driverJourneyGuid)
        } else {
            HitchOrderDetailDriverActivity.startByGuids(context, info.passengerJourneyGuid, info.driverJourneyGuid, 201)
        }
    }

    fun jumpToAddAuditInfo() {
        val starter = HitchAddDriverInfoPageStarter.create(context)
        starter.setDriverGuid("")
        starter.setSource("0")
        starter.start()
    }

    /** Publishes the route the top search asked for, and opens its matching list. */
    fun autoPublish(data: AutoPublishData) {
        coroutine.launch {
            val response = HitchDriverRepo.publishDriverJourney(
                HitchRouteAddr.fromRouteAddress(data.startAddress),
                HitchRouteAddr.fromRouteAddress(data.endAddress),
                data.startTime, 0
            )
            if (response.isSuccess) {
                HitchMatchDriverActivity.start(context, response.data?.driverJourneyGuid ?: "",
                    isFromDriverPublish = true, isFromDriverMainTopSearchView = true)
            } else {
                driverPublishFail(response.code, response.msg)
            }
        }
    }

    private suspend fun driverPublishFail(errCode: Int, msg: String?) {
        when (errCode) {
            // unpaid journeys: their detail is opened
            217 -> GetUnpaidJourneyManager.getBlameBalance(context, DriverPublishFailAction(this))
            400 -> msg?.let { getRecoverInfo(it) }
            else -> context.showToast(msg ?: "")
        }
    }

    /**
     * Whether the recovery notice of an unpaid fare is still to be shown: true once, then the
     * detail of the recovery is shown instead.
     */
    internal fun checkRecoverStatus(): Boolean {
        val sp = HitchSPConfig.defaultSpHandle
        if (sp.getBoolean(KEY_RECOVER_NOTICE_SHOWN)) return false
        sp.putBoolean(KEY_RECOVER_NOTICE_SHOWN, true)
        return true
    }

    // ---- tracking ----

    /** The nearest-first sort is exposed once per page. */
    fun requestMinDistance() {
        if (!hasLoadedMinDistance) {
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_MINDIATANCE)
            hasLoadedMinDistance = true
        }
    }

    fun trackHomeExpose() = requestMinDistance()

    /** A sort picked in a sort panel (1 the default .. 4): the list is sorted again and the pick logged. */
    fun trackRankClick(sort: Int, isNearPax: Boolean) {
        changeSort(sort, isNearPax)
        // sorts 1..3 are logged as rank types "0".."2", any other as "3"
        val rankType = if (sort in 1..3) (sort - 1).toString() else "3"
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_RANK_TYPE,
            "rank_type" to rankType, "tab" to tabName(isNearPax), "pageEntry" to pageEntry())
    }

    fun trackRecommendExpose(position: Int, item: HitchMatchDriverEntity) {
        val orderInfo = item.orderInfo ?: return
        // the recommended taxi orders have their own exposure; the page logs the others
        if (orderInfo.journeyType == 4) {
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_HOMEPAGE_RECOMMEND_TAXI,
                "orderId" to orderInfo.journeyId, "rank" to (position + 1).toString())
        }
    }

    fun reportAddresses(first: HitchDriverMainAddress?, firstPosition: Int, second: HitchDriverMainAddress?, secondPosition: Int) {
        // "0+A+5,2+B+3": position, address and order count of each level
        val value = StringBuilder()
        if (first != null) value.append(firstPosition).append("+").append(first.address).append("+").append(first.orderNum)
        if (second != null) value.append(",").append(secondPosition).append("+").append(second.address).append("+").append(second.orderNum)
        trackDestination(view.isPageVisible(), value.toString())
    }

    private fun trackDestination(isNearPax: Boolean, input: String) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_FILTER_DESTINATION,
            "search_content" to input, "pageEntry" to pageEntry(), "tab" to tabName(isNearPax))
    }

    private fun trackQuickFilter(text: String, isNearPax: Boolean) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_QUICK_FILTER,
            "search_tag" to text, "pageEntry" to pageEntry(), "tab" to tabName(isNearPax))
    }

    fun trackExposeFuzzySearch(isNearPax: Boolean) {
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_FUZZY_SEARCH,
            "pax_journey_num" to (if (isNearPax) paxCountInCity else paxCountAcrossCity).toString(),
            "pageEntry" to pageEntry(), "tab" to tabName(isNearPax))
    }

    fun trackClickRefresh(isNearPax: Boolean) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_UP_AND_REFRESH,
            "pageEntry" to pageEntry(), "tab" to tabName(isNearPax))
    }

    private fun pageEntry() = if (mFromType == IS_FROM_PLATFORM_HOME_TAB) "1" else "2"

    private fun tabName(isNearPax: Boolean) = if (isNearPax) "附近乘客" else "城际乘客"

    companion object {
        private const val IS_FROM_PLATFORM_HOME_TAB = "0"
        private const val NEW_USER_SHOW_PAX_NUM = 17
        private const val KEY_RECOVER_NOTICE_SHOWN = "hitch_driver_recover_notice_shown"
    }
}
