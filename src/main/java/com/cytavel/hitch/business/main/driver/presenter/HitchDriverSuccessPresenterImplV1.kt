package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.entity.CommonCityConfigEntity
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedData
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.flutter.searchaddress.SerializableParams
import com.cytavel.hitch.utils.getLocationCityCode
import com.cytavel.hitch.utils.getLocationName
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.event.PoiResultEvent
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.configdata.model.entity.QuickFilters
import java.util.LinkedList
import java.util.Queue
import java.util.UUID
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchDriverSuccessPresenterImplV1(context: Context,
                                        private val view: HitchDriverSuccessPresenterNew.View,
                                        private val orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM) :
    HitchBaseMapPresenterImpl(context, view), HitchDriverSuccessPresenterNew {

    private val poiPageStarter: PoiPageStarter by lazy { PoiPageStarter(context) }

    /**
     * The config is read on first access and then kept for the presenter's lifetime.
     */
    private val isFilterGray: Boolean by lazy { getHitchConfig().isDriverHomeFilterGray() }
    private var defaultLocationSelected = false
    private var locationCity = false

    private var lastCityCode = ""

    private var lastLocationName = ""

    companion object {
        const val MODE_IN_CITY = 0
        const val MODE_ACROSS_CITY = 1
        //兼容合规开城
        private const val COMPLIANCE_OPEN_CITY_KEY  = "compliance.open.city.key"
        /**
         * Five minutes, 1000 × 60 × 5 = 300,000 ms. The trailing L makes the final product a Long.
         */
        private const val TIMER_INTERVAL_MS = 1000 * 60 * 5L
        // 定位时间间隔 半小时
        private const val LOCATION_INTERVAL_MS = 1000 * 60 * 30L
        // 接口刷新时间间隔 半小时
        private const val REFRESH_INTERVAL_MS = 1000 * 60 * 30L

        private const val DEFAULT_CACHE_KEY = "0"

        private const val DEFAULT_PAGE_SIZE = 10

        private const val MATCH_PAGE_SIZE = 17
    }

    private var dataInitialized = true

    private var isMatchingOrder = false

    private var cityPageIndex = 1
    private var matchPageIndex = 1

    private var cacheKey = DEFAULT_CACHE_KEY

    private var firstUpdate = true
    private var minimumX = 0f
    private var minimumY = 0f

    private val phoneVerification by lazy { PhoneVerification(context) }

    private var inCityFlag: Boolean = false

    private var isRequesting = false
    private var countA: Int = 10
    private var countB: Int = 1
    /**
     * Read once at construction from driverAuthTypeKey. It defaults to 0 when unset and does not
     * follow later preference changes.
     */
    private var orderStatus: Int = HitchSPConfig.createSpHandle(getContext()).getInt(HitchSPConfig.driverAuthTypeKey, 0)
    /**
     * 匹配订单
     */
    private val pendingMatchQueue: Queue<DriverMatchOrderInfo> = LinkedList<DriverMatchOrderInfo>()

    private val completedMatchQueue: Queue<DriverMatchOrderInfo> = LinkedList<DriverMatchOrderInfo>()

    /**
     * A new UUID is made for each presenter instance, so seen-order data stored under an earlier
     * instance's guid is wiped by clearHasSeeData.
     */
    private val curGuid: String by lazy { UUID.randomUUID().toString() }

    /**
     * Ticks every TIMER_INTERVAL_MS, and onDismissTimeOut is invoked as the timer's dismiss
     * timeout callback.
     */
    private val timer: HitchTimer = HitchTimer(TIMER_INTERVAL_MS, dismissTimeOut = ::onDismissTimeOut)
    private var cityChanged = true
    private var requestTime: Long = 0
    private var loaded = false

    private var startAddr: HitchDriverMainAddress? = null
    private var endAddr: HitchDriverMainAddress? = null
    private var viaAddr: HitchDriverMainAddress? = null
    private var commonAddr: HitchDriverMainAddress? = null
    private var startRouteAddress: HitchRouteAddress? = null
    private var endRouteAddress: HitchRouteAddress? = null
    private var viaRouteAddress: HitchRouteAddress? = null
    private var routeAddrList: List<HitchRouteAddr> = emptyList()
    private var history: ArrayList<String>? = null
    private var matchDriverInfo: MatchDriverInfo? = null
    private var allOrderTotal: Int = 0

    private var request2Param: RequestType2Param? = null
    private var request3Param: RequestType3Param? = null
    private var currentPage = 2
    private var currentTab = 1

    private var mainConfig: MainConfigInfo? = MainConfigMgr.getMainConfig(context)

    private var localCityInfo: LocalCityInfo? = null
    private var marketInfoResponse: HiResponse<MainMarketInfo>? = null
    private var rankIndex: Int = 0
    private var matchIndex: Int = 0
    private var inCityCount: Int = 0
    private var acrossCityCount: Int = 0
    private var quickFilters: List<QuickFilters>? = null
    private var crossQuickFilters: List<QuickFilters>? = null
    private var loadingJob: Job? = null
    private var isRefreshing = false
    private var cityMonitor: PlatformCityMonitor? = null
    private var cityName: String? = null
    private var loadingJob2: Deferred<Boolean>? = null
    private var crossCityFlag: Boolean = false
    private var pageIndex2: Int = -1
    private var selectedPosition: Int = -1
    private var filters: ArrayList<Filters>? = null
    private var crossFilters: ArrayList<Filters>? = null
    private var matchType = 2
    private val orderItemExposeMap: HashSet<String> by lazy { HashSet<String>() }
    private var discoverInCity: DriverDiscoverInCity? = null
    private var discoverAcrossCity: DriverDiscoverAcrossCity? = null
    private var cityConfigList: List<CommonCityConfigEntity>? = null
    private var destinyRecommendFlag = "1"
    private var destinyInput = "6"
    private var lastSelectedData: DriverLastSelectedData? = null

    private var currentCityName = "3"
    private var autoPublishing = true
    private var skipNextSelect = true

    private fun initLocationSetting() {
        // Only empty values are filled in, so once a city code or location name is stored it is
        // never overwritten here.
        if (lastCityCode.isEmpty()) {
            lastCityCode = getLocationCityCode()
        }
        if (lastLocationName.isEmpty()) {
            lastLocationName = getLocationName()
        }

    }

    // Drops the stored seen-order data when it was written under another guid
    private fun clearHasSeeData() {
        // The safe call skips the whole cleanup when coroutine is null. The shared-preference
        // reads and writes run on the IO dispatcher, off the main thread.
        coroutine?.launch(Dispatchers.IO) {
            val data = JsonUtils.fromJsonList(
                HitchSp.getDriverSp().driverOrderHasSeeDataForInCity,
                DriverOrderSee::class.java
            )
            // Only the first stored entry's guid is compared, so one list is treated as belonging
            // to a single guid. A list that parses as empty has no first entry, so it is also
            // cleared. A null parse result leaves storage untouched.
            if (data != null && data.firstOrNull()?.guid != curGuid) {
                HitchSp.getDriverSp().setDriverOrderHasSeeDataForInCity("")
            }
            val data2 = JsonUtils.fromJsonList(
                HitchSp.getDriverSp().driverOrderHasSeeDataForCrossCity,
                DriverOrderSee::class.java
            )
            if (data2 != null && data2.firstOrNull()?.guid != curGuid) {
                HitchSp.getDriverSp().setDriverOrderHasSeeDataForCrossCity("")
            }
        }

    }

    private fun loadLoginData() {
        // This local shadows the orderStatus field and reads a different key (driverAuthStatusKey,
        // default -1). A null context also yields null, which never equals 1, so the cache load is
        // skipped.
        val orderStatus = context?.let {
            HitchSPConfig.createSpHandle(it).getInt(
                HitchSPConfig.driverAuthStatusKey, -1
            )
        }
        if (orderStatus == 1) {
            loadDiscoveryCache()

        }
        coroutine.launch {
            // The across-city flag is set before refreshList so the refresh already sees the A/B
            // result.
            setCrossCityFlag(HitchABTestManager.isHitAbTest("hitch.driver.across.city.new"))
            refreshList()
        }
    }

    private fun refreshCityAndGray() {
        refreshCity()
        loadGrayResult()
    }

    private fun loadDiscoveryCache() {
        // cityChanged starts as true, so the first call always loads. Later calls load only while
        // it stays true.
        if (!cityChanged) return
        coroutine.launch {
            // The context is checked again inside the coroutine because it may be gone by the time
            // the coroutine runs.
            val context = context ?: return@launch
            val hiResponse = HitchMarketRepo.getMainPageOperationConfig(context, 2, false)
            hiResponse.data?.let {
                showMarketAnnounces(it.announces)
                // Pending publish is set only after a successful response carries data, and only
                // when nothing has been loaded yet.
                setPendingPublish(!hasLoadedData())
            }
        }
    }

    private suspend fun loadSearchHistory(requestCode: Int, next: String, searchHisInfo: SearchHisInfo?, isStart: Boolean) {
        var cityName: String = searchHisInfo?.cityName ?: ""
        val cityCode: String = searchHisInfo?.cityCode ?: ""
        var lat: Double = searchHisInfo?.lat ?: 0.0
        var lng: Double = searchHisInfo?.lng ?: 0.0
        // Source type 15 is used while cacheKey still holds DEFAULT_CACHE_KEY, and 16 once it
        // holds anything else.
        val sourceType = if (cacheKey == DEFAULT_CACHE_KEY) 15 else 16
        // Position argument is 1 for a start search and 2 for an end search. business_putType
        // becomes "6" when the top-search-view preference is true, otherwise "5".
        var mIntent = poiPageStarter.startSearchForResult(requestCode, "", next, cityName, cityCode, lat, lng, next, if (isStart) 1 else 2, 1, extraData = hashMapOf("application_situation" to "2",
            "user_role" to "2",
            //1起点，2终点
            "search_type" to if (isStart) "1" else "2",
            "business_name" to "1",
            "business_putType" to if (HitchSPConfig.defaultSpHandle.getBoolean(HitchSPConfig.publishByClickTopSearchViewKey)) "6" else "5"))
        val eventBus = SearchAddressManager.getPublishEventBus()
        val event = PoiResultEvent()
        val params = SerializableParams()
        params.searchType = if (isStart) SearchType.START.type else SearchType.END.type
        params.sourceType = sourceType
        params.businessType = 2
        params.startAddr = searchHisInfo
        event.serializableParam = params
        // The as? cast gives null when the extra is missing or of another type. The event is still
        // posted with a null searchResult in that case.
        event.searchResult = mIntent?.getSerializableExtra("key.search.result") as? SearchResultItem
        eventBus.onEvent(event)
    }
}
