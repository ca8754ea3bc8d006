package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchGreyConfig
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.entity.CommonCityConfigEntity
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.api.DriverDiscoverRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverGetRecommendDestinationsRequest
import com.cytavel.hitch.business.main.driver.model.entity.CityWidePassengers
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedData
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.utils.PreCheckOrderDetailManager
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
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
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.business.phone.HitchConfirmPhoneActivity
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.business.publish.manager.HitchPublishTimeManager
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.event.AutoPublishData
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.flutter.searchaddress.SerializableParams
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.hitch.utils.appendCommonParams
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitch.utils.getLocationCityCode
import com.cytavel.hitch.utils.getLocationName
import com.cytavel.hitch.utils.locationAdCode
import com.cytavel.hitch.utils.locationCityCode
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.utils.getAllTypes
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.imbundle.ImManager
import com.cytavel.mapbundle.LocationManager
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
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.google.gson.Gson
import com.jingyao.freight.R
import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedList
import java.util.Queue
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

/**
 * The view receives every UI update made here. orderInProgressVM supplies the driver's orders in
 * progress: refreshCity reloads them, and trackJourneyButtonClick counts those with status 10.
 */
class HitchDriverSuccessPresenterImplV1(context: Context,
                                        internal val view: HitchDriverSuccessPresenterNew.View,
                                        private val orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM) :
    HitchBaseMapPresenterImpl(context, view), HitchDriverSuccessPresenterNew {

    /**
     * Built on first use. loadSearchHistory uses it to open the POI search page and wait for the
     * picked place.
     */
    private val poiPageStarter: PoiPageStarter by lazy { PoiPageStarter(context) }

    /**
     * Read once from the grey config. In onRankTabClicked it decides whether nearby rank type 3
     * logs the min-distance click instead of the rank-type click.
     */
    private val isFilterGray: Boolean by lazy { HitchGreyConfig.isDriverHomeFilterGray() }
    private var defaultLocationSelected = false
    private var locationCity = false

    /**
     * The location city code last loaded for. initLocationSetting fills it only while it is empty,
     * resetFilters overwrites it, and getMatchData and onLocationChanged compare the current
     * location with it.
     */
    private var lastCityCode = ""

    /**
     * The location name last loaded for. In in-city mode, onLocationChanged reloads when this
     * differs from the current name, even if the city code is the same.
     */
    private var lastLocationName = ""

    private var dataInitialized = true

    private var isMatchingOrder = false

    private var cityPageIndex = 1
    /**
     * The match page count that bindMatchOrder uses after a failed pre-check. The reload size is
     * (matchPageIndex - 1) * 10 rows, so 3 gives 20.
     */
    internal var matchPageIndex = 1

    /**
     * Set by initEntrance. The default "0" gives pageEntry "1" in tracking and source type 15 in
     * address search, and any other entrance gives "2" and 16.
     */
    private var cacheKey = DEFAULT_CACHE_KEY

    private var firstUpdate = true
    private var minimumX = 0f
    private var minimumY = 0f

    /**
     * Created on first use. init starts its async check once, and withPhoneVerification calls
     * verify with the result of that check.
     */
    private val phoneVerification by lazy { PhoneVerification(context) }

    /**
     * Chooses the restore path in getGrayResult. It also makes onLocationChanged reload on a
     * change of location name, not just of city code.
     */
    private var inCityFlag: Boolean = false

    /**
     * Set by checkLoginAndLoad when it refreshes the across-city list. The next non-discover call
     * to trackOrderListExpose stores that page's size as acrossCityCount and clears the flag
     * again.
     */
    private var isRequesting = false
    /**
     * getMatchData overwrites countA with the page size of each request (0 by default) and countB
     * with its retry count.
     */
    internal var countA: Int = 10
    private var countB: Int = 1
    /**
     * Read once at construction from driverAuthTypeKey, defaulting to 0. isFromOrder, isIntercept
     * and authType (which sets the publish "purpose") read it. loadLoginData uses a local of the
     * same name that reads driverAuthStatusKey instead.
     */
    private var orderStatus: Int = HitchSPConfig.getCreateSpHandle(getContext()).getInt(HitchSPConfig.driverAuthTypeKey(), 0)
    /**
     * 匹配订单
     */
    private val pendingMatchQueue: Queue<DriverMatchOrderInfo> = LinkedList<DriverMatchOrderInfo>()

    /**
     * showMatchListViews fills pendingMatchQueue for type 2 lists and completedMatchQueue for type
     * 3 lists with orders already seen. Both are cleared on a fresh page, and each stops taking
     * orders at 10.
     */
    private val completedMatchQueue: Queue<DriverMatchOrderInfo> = LinkedList<DriverMatchOrderInfo>()

    /**
     * A new random UUID for each presenter instance. clearHasSeeData keeps stored seen-order lists
     * only when their first entry carries this value.
     */
    private val curGuid: String by lazy { UUID.randomUUID().toString() }

    /**
     * Built with a five-minute interval and onDismissTimeOut as its dismiss callback. init starts
     * it, and clickTab and onDestroy cancel it.
     */
    private val timer: HitchTimer = HitchTimer(TIMER_INTERVAL_MS, dismissTimeOut = ::onDismissTimeOut)
    /**
     * Starts true, so the first loadDiscoveryCache fetches. clearCacheTask sets it to false, and
     * refreshMarketData sets it back to true so the operation config is fetched again.
     */
    private var cityChanged = true
    private var requestTime: Long = 0
    /**
     * getMatchData clears this before each fetch. A canSkip request returns early only while it is
     * true and the requested type equals matchIndex. setLoading and isLoaded also use it, and
     * loadDiscoveryCache sets pendingRefresh from it.
     */
    private var loaded = false

    /**
     * Match pages shown since the presenter was made; the empty view depends on it.
     */
    private var loadingCount = 0

    /**
     * The in-city zone the driver picked. setSelectedAddress, applyAddressSelection, selectAddress
     * and setStartAddress write it, and selectedAddress() returns it. It is a different field from
     * selectedAddress.
     */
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
    /**
     * Total in-city passengers for the "all" entry. updateDiscoverAddressList sets it, and so does
     * the first discover-mode page in trackOrderListExpose. setPassengerMode and
     * trackFuzzySearchExpose put it into the tracking labels.
     */
    private var allOrderTotal: Int = 0

    /**
     * The request bodies kept between loads. getMatchData uses them whenever no body is passed,
     * stamps the location on them, and applyQuickFilters writes the checked filters into them.
     * resetFilters sets both to null.
     */
    private var request2Param: RequestType2Param? = null
    private var request3Param: RequestType3Param? = null
    private var currentPage = 2
    /**
     * 0 is the in-city tab and any other value is across-city. initSelectedTab, clickTab and reset
     * write it. It gives city_type "1" or "2" in tracking and MODE_IN_CITY or MODE_ACROSS_CITY in
     * getUiMode.
     */
    private var currentTab = 1

    /**
     * Read at construction and again in init on the main dispatcher. It supplies the min and max
     * publish distance, the earliest start minutes, the forbidden publishing hours and the maximum
     * reload size.
     */
    internal var mainConfig: MainConfigInfo? = MainConfigMgr.getMainConfig(context)

    /**
     * Taken from cityMonitor in init. moveMapToCity uses its latitude and longitude when the
     * monitor reports that the platform city is in use.
     */
    private var localCityInfo: LocalCityInfo? = null
    /**
     * Cached by getMatchBanners after the first fetch so later pages reuse the same banner config.
     * refreshMarketData sets it to null to force a new fetch.
     */
    private var marketInfoResponse: HiResponse<MainMarketInfo>? = null
    private var rankIndex: Int = 0
    /**
     * getMatchData sets this to -1 before each fetch, so no canSkip call for type 2 or 3 is
     * skipped while it stays -1. getRecommendDestinations sends it as the request type.
     */
    private var matchIndex: Int = 0
    private var inCityCount: Int = 0
    /**
     * Across-city passenger count for the tracking labels. trackOrderListExpose writes it (see
     * isRequesting), and so does the flat list branch of showCityFilter.
     */
    private var acrossCityCount: Int = 0
    /**
     * The in-city quick filter groups from the main config. loadFilterData fills them and
     * updateQuickFilters turns them into tabs.
     */
    private var quickFilters: List<QuickFilters>? = null
    private var crossQuickFilters: List<QuickFilters>? = null
    /**
     * The recommend-destinations request in flight. getRecommendDestinations cancels it before
     * starting a new one, so only the newest response reaches the view.
     */
    private var loadingJob: Job? = null
    /**
     * Makes init start the phone verification check only once. updateSortOrder also writes it.
     */
    private var isRefreshing = false
    /**
     * Created in init only while localCityInfo is still null and the context is an
     * AppCompatActivity. Otherwise it stays null, and moveMapToCity falls back to the device
     * location.
     */
    private var cityMonitor: PlatformCityMonitor? = null
    /**
     * Holds the chosen start time as epoch-millisecond text. updateDateText writes it, and
     * getFilterKey, clickButtonPublish and publishSearchedRoute parse it. reset sets it to null,
     * which parses as 0 and counts as "no time chosen".
     */
    private var cityName: String? = null
    /**
     * The pending phone verification check started by init through setLoadingJob.
     * withPhoneVerification awaits it, and a null job or a true result both count as passed.
     */
    private var loadingJob2: Deferred<Boolean>? = null
    /**
     * loadLoginData sets it from the across-city A/B test, and setDataReady and
     * updateCrossCityFlag also set it. getGeocodeSearchResult reads it to decide whether a cached
     * start address may be reused, then clears it.
     */
    private var crossCityFlag: Boolean = false
    internal var pageIndex2: Int = -1
    private var selectedPosition: Int = -1
    /**
     * The checked cross-city quick filters. reloadMatchList, searchByCity, selectDistricts and
     * applyAddress send them, and resetFilters sets them to null.
     */
    private var filters: ArrayList<Filters>? = null
    private var crossFilters: ArrayList<Filters>? = null
    /**
     * The list type of the latest getMatchData call: 2 for nearby, 3 for across-city. It decides
     * which seen-order queue and which preference key showMatchListViews and handleMatchOrder use,
     * and the sort type bindMatchOrder records.
     */
    internal var matchType = 2
    private val orderItemExposeMap: HashSet<String> by lazy { HashSet<String>() }
    /**
     * Set through setDiscoverInCity and setDiscoverAcrossCity by loadDiscoverData. Both are null
     * after a failed load or resetFilters, and the panels then show the empty destination view.
     */
    private var discoverInCity: DriverDiscoverInCity? = null
    private var discoverAcrossCity: DriverDiscoverAcrossCity? = null
    private var cityConfigList: List<CommonCityConfigEntity>? = null
    private var destinyRecommendFlag = "1"
    /**
     * How the destination was entered, reported as destiny_input. It starts at "6",
     * restoreLastAddress sets "6", "5", "3" or "4", and reset puts it back to "6".
     */
    private var destinyInput = "6"
    /**
     * The stored last selection that getGrayResult parses from driverMainNewGuideKey.
     * getRecoverInfo does nothing while it is null.
     */
    private var lastSelectedData: DriverLastSelectedData? = null

    private var currentCityName = "3"
    private var autoPublishing = true
    /**
     * True only until the first initSelectedTab, so just that first call can mark the data as not
     * loaded when the cached tab is 1.
     */
    private var skipNextSelect = true

    /**
     * When the timer runs out, the start time shown is worked out again from the cache and the
     * forbidden publishing hours.
     */
    private fun onDismissTimeOut() {
        restoreLastStartTime()
    }

    /**
     * Fills lastCityCode and lastLocationName only while they are empty, so values already set by
     * resetFilters are kept. init calls it last.
     */
    private fun initLocationSetting() {
        if (lastCityCode.isEmpty()) {
            lastCityCode = getLocationCityCode()
        }
        if (lastLocationName.isEmpty()) {
            lastLocationName = getLocationName()
        }

    }

    // Drops the stored seen-order data when it was written under another guid
    private fun clearHasSeeData() {
        // Runs on the IO dispatcher and checks only the first entry of each stored list. A stored
        // list from another presenter never matches the fresh UUID and is cleared. An empty list
        // is cleared too, because firstOrNull gives null. Text that does not parse leaves the key
        // untouched.
        coroutine?.launch(Dispatchers.IO) {
            val inCitySeen = JsonUtils.fromJsonList(
                HitchSp.getDataSp().driverOrderHasSeeDataForInCity,
                DriverOrderSee::class.java
            )
            if (inCitySeen != null && inCitySeen.firstOrNull()?.guid != curGuid) {
                HitchSp.getDataSp().driverOrderHasSeeDataForInCity = ""
            }
            val crossCitySeen = JsonUtils.fromJsonList(
                HitchSp.getDataSp().driverOrderHasSeeDataForCrossCity,
                DriverOrderSee::class.java
            )
            if (crossCitySeen != null && crossCitySeen.firstOrNull()?.guid != curGuid) {
                HitchSp.getDataSp().driverOrderHasSeeDataForCrossCity = ""
            }
        }

    }

    private fun loadLoginData() {
        // Reads driverAuthStatusKey, defaulting to -1. Without a context the value is null, so the
        // discovery cache is loaded only when the stored status is exactly 1.
        val orderStatus = context?.let {
            HitchSPConfig.getCreateSpHandle(it).getInt(
                HitchSPConfig.driverAuthStatusKey(), -1
            )
        }
        if (orderStatus == 1) {
            loadDiscoveryCache()

        }
        coroutine.launch {
            // The across-city flag is set before the list is loaded so the refresh already sees the A/B
            // result.
            crossCityFlag = HitchABTestManager.isEnabled("hitch.driver.across.city.new")
            checkLoginAndLoad()
        }
    }

    /**
     * Reloads the orders in progress first, then starts the compliance-city check that sets
     * acrossCityGray and restores the last selection.
     */
    private fun refreshCityAndGray() {
        refreshCity()
        getGrayResult()
    }

    /**
     * Does nothing once cityChanged is false. Otherwise it fetches operation config 2 without
     * cache, shows its announces, and sets pendingRefresh when the match data has not been marked
     * loaded.
     */
    private fun loadDiscoveryCache() {
        if (!cityChanged) return
        coroutine.launch {
            val context = context ?: return@launch
            val hiResponse = HitchMarketRepo.getMainPageOperationConfig(context, 2, false)
            hiResponse.data?.let {
                // A null announce list becomes an empty ArrayList, so showAnnounceItems always
                // receives a list.
                showAnnounceItems(ArrayList(it.announces ?: emptyList()))
                pendingRefresh = !isLoaded()
            }
        }
    }

    /**
     * Opens the POI page with requestCode 1 for a start or 2 for an end. It suspends until
     * startForResult returns, then posts the result as a PoiResultEvent on the publish event bus.
     * A missing searchHisInfo leaves the city empty and the position at 0.0, 0.0.
     */
    private suspend fun loadSearchHistory(requestCode: Int, next: String, searchHisInfo: SearchHisInfo?, isStart: Boolean) {
        var cityName: String = searchHisInfo?.cityName ?: ""
        val cityCode: String = searchHisInfo?.cityCode ?: ""
        var lat: Double = searchHisInfo?.lat ?: 0.0
        var lng: Double = searchHisInfo?.lng ?: 0.0
        // 15 for the default entrance ("0") and 16 for any other, the same values the click
        // handlers pass to SearchAddressActivity.
        val sourceType = if (cacheKey == DEFAULT_CACHE_KEY) 15 else 16
        // search_type is "1" for a start and "2" for an end. business_putType is "6" when the
        // publish-by-top-search flag is stored as true, and "5" otherwise.
        var mIntent = poiPageStarter.startForResult(requestCode, "", next, cityName, cityCode, lat, lng, next, if (isStart) 1 else 2, 1, extraParams = hashMapOf("application_situation" to "2",
            "user_role" to "2",
            //1起点，2终点
            "search_type" to if (isStart) "1" else "2",
            "business_name" to "1",
            "business_putType" to if (HitchSPConfig.defaultSpHandle.getBoolean(HitchSPConfig.publishByClickTopSearchViewKey())) "6" else "5"))
        val eventBus = SearchAddressManager.getPublishEventBus()
        val event = PoiResultEvent()
        val params = SerializableParams()
        params.searchType = if (isStart) SearchType.START.type else SearchType.END.type
        params.sourceType = sourceType
        params.businessType = 2
        params.startAddr = searchHisInfo
        event.serializableParam = params
        // The picked place is read from the "key.search.result" extra. A null intent or a value of
        // another type gives null, and the event is still posted.
        event.searchResult = mIntent?.getSerializableExtra("key.search.result") as? SearchResultItem
        eventBus.onEvent(event)
    }

    private var routeAddresses: List<HitchRouteAddr>? = null

    private var startAddress: HitchRouteAddress? = null
    private var endAddress: HitchRouteAddress? = null
    private var currentAddress: HitchRouteAddress? = null




    /**
     * An empty or null page returns without counting itself. With loadingCount 0 or 1 the view
     * gets onShowEmpty, and after two shown pages it gets showEmptyPage.
     */
    internal suspend fun showMatchListViews(list: DriverMatchOrderList, isLoadMore: Boolean) {
        if (list.list.isNullOrEmpty()) {
            if (loadingCount > 1) {
                view.showEmptyPage()
            } else {
                view.onShowEmpty()
            }
            return
        }
        // Only a fresh page (not load-more) clears the queues, so pages added by load-more keep
        // adding to the same queues.
        if (!isLoadMore) {
            completedMatchQueue.clear()
        }
        if (!isLoadMore) {
            pendingMatchQueue.clear()
        }
        // The user guid and the stored seen-order list are read on the IO dispatcher and returned
        // together. The in-city key is used for matchType 2 and the cross-city key for any other
        // type.
        val pair = withContext(Dispatchers.IO) {
            val guid = DBAccessor.getInstance().getUserAccessor().getUserGuid()
            val driverOrderListValid = JsonUtils.fromJsonList(if (matchType == 2) HitchSp.getDataSp().driverOrderHasSeeDataForInCity else HitchSp.getDataSp().driverOrderHasSeeDataForCrossCity, DriverOrderSee::class.java)
            return@withContext Pair(guid, driverOrderListValid)
        }
        val matchEntities = list.list?.map { order ->
            // Orders this user has already seen are marked and queued, at most 10 per queue
            pair.second?.forEach {
                // An order is marked only when an entry matches both the user guid and its
                // journeyId. Once a queue holds 10 orders, further matching orders stay unmarked.
                if (pair.first == it.guid && it.journeyId == order.journeyId) {
                    if (matchType == 2) {
                        if (pendingMatchQueue.size < 10) {
                            order.hasSee = true
                            pendingMatchQueue.offer(order)
                        }
                    } else if (matchType == 3) {
                        if (completedMatchQueue.size < 10) {
                            order.hasSee = true
                            completedMatchQueue.offer(order)
                        }
                    }
                }
            }
            // Maps the journey type to the list row type: 2 gives row 8, 3 gives 11, 4 gives 16
            // and anything else gives 1.
            when (order.journeyType) {
                2 -> {
                    HitchMatchDriverEntity(8, order)
                }
                3 -> {
                    HitchMatchDriverEntity(11, order)
                }
                4 -> {
                    HitchMatchDriverEntity(16, order)
                }
                else -> {
                    HitchMatchDriverEntity(1, order)
                }
            }
        }
        // A result of map that is not an ArrayList falls back to an empty list. recommendMoreIndex
        // is passed through for the view to place the recommended section.
        view.showDriverOrderList(matchEntities as? ArrayList<HitchMatchDriverEntity> ?: ArrayList(), isLoadMore, list.recommendMoreIndex)
        // Counted only after a non-empty page. For example, two shown pages followed by an empty
        // one make the empty check above pick showEmptyPage.
        loadingCount = loadingCount + 1
    }


    /**
     * Runs clearCacheTask on the IO dispatcher. The task only clears cityChanged, which stops
     * further loadDiscoveryCache fetches.
     */
    private suspend fun clearCache(guid: String) {
        withContext(Dispatchers.IO) {
            clearCacheTask(guid)
        }
    }

    private fun clearCacheTask(guid: String) {
        cityChanged = false
    }


    /**
     * With enable false the left side is "", so the defaults compare "" with null and give false.
     * equalsIfEnabled(true, "a", "a") gives true.
     */
    private fun equalsIfEnabled(enable: Boolean = false, compareValues1: String? = null, compareValues2: String? = null): Boolean {
        val a = if (enable) compareValues1 else ""
        return a == compareValues2
    }

    // Handles the error codes returned when a driver trip fails to publish
    private fun driverPublishFail(code: Int, msg: String?, info: AutoPublishData?, data: ErrorDialogData?) {
        context?.also { ctx ->
            when (code) {
                217 -> {
                    coroutine.launch {
                    }
                }
                // Shows the server message in a two-button dialog, or the cancel-overrun text when
                // there is no message.
                222 -> {
                    HitchSimpleDialog(ctx).Builder()
                            .setTitle(getString(R.string.hitch_pub_err_title))
                            .setContent(msg ?: getString(R.string.hitch_cancel_overrun))
                            .setPositiveText(getString(R.string.hitch_i_know))
                            .setPositiveClick { }
                            .setNegativeText(getString(R.string.hitch_read_rule))
                            .setNegativeClick { }
                            .build().show()
                }

                275 -> {
                    HitchConfirmPhoneActivity.start(ctx)
                }

                // msg is treated as the URL of a web page. Without one, a fixed failure toast is
                // shown instead.
                338 -> {
                    if (!msg.isNullOrEmpty()) {
                        HitchWebStarter.start(ctx, msg)
                    } else {
                        ctx.showToast("发布行程失败，请稍后再试")
                    }
                }

                // msg is used as the recover key: "departure", "destination" or "start_time" (see
                // getRecoverInfo).
                400 -> {
                    if (msg != null) {
                        getRecoverInfo(msg)
                    }
                }

                // After a successful face check the publish is retried: through
                // clickTopSearchPublish when info is present, otherwise through
                // clickButtonPublish. A failure shows errMsg, or the default failure text when
                // errMsg is empty.
                10000 -> {
                    HitchFaceAuthManager.startFaceAuth(ctx, msg, object : IFaceAuth.OnAuthListener {
                        override fun onAuthSuccess(result: AuthSuccessData?) {
                            view.showMessage(ctx.getString(R.string.hitch_srrz_success))
                            info?.let { clickTopSearchPublish(it) } ?: clickButtonPublish()
                        }

                        override fun onAuthFail(errCode: String?, errMsg: String?) {
                            ctx.showToast(if (errMsg.isNullOrEmpty()) getString(R.string.hitch_face_auth_fail) else errMsg)
                        }
                    })
                }

                100000 -> {
                    HitchDialogUtils.showErrorDialog(ctx, data, "homepage_publish")
                }

                else -> {
                    if (info != null) {
                        if (info.startAddress != null && info.endAddress != null) {
                            // A missing start time falls back to "1" and a missing end time to "".
                            HitchPublishDriverActivity.startWithAddresses(ctx, info.startAddress, info.endAddress, info.startTime ?: "1", info.endTime ?: "", true)
                        }
                    } else {
                        ctx.showToast(msg ?: "")
                    }
                }
            }
        }
    }

    /**
     * Created on first use without synchronisation. moveToLatLng uses it to move the map.
     */
    private val lazyHelper = lazy(LazyThreadSafetyMode.NONE) { HitchAMapHelper(view) }
    private val helper: HitchAMapHelper by lazyHelper


    /**
     * handleMatchOrder keeps the most recently opened orders here: completedQueue for matchType 2
     * and pendingQueue for any other type. These are separate from the queues that
     * showMatchListViews fills.
     */
    private val pendingQueue: Queue<DriverMatchOrderInfo> = LinkedList<DriverMatchOrderInfo>()
    private val completedQueue: Queue<DriverMatchOrderInfo> = LinkedList<DriverMatchOrderInfo>()

    private var pendingRefresh = false

    private var viaAddress: HitchRouteAddress? = null
    private var requestType3Param: RequestType3Param? = null

    /**
     * Opens the match page for the published journey, with "" as the guid when the publish
     * response has no detail.
     */
    private fun startMatchDriverActivity(detail: DriverOrderDetail?, fromPublish: Boolean) {
        context?.let {
            HitchMatchDriverActivity.start(
                it,
                detail?.driverJourneyGuid ?: "",
                isFromDriverPublish = fromPublish
            )
        }
    }

    /**
     * Marks an opened order as seen, keeps the 10 newest per queue and writes them to preferences.
     * For example, opening an 11th order polls the oldest one out and sets its hasSee back to
     * false.
     */
    private fun handleMatchOrder(driverMatchOrderInfo: DriverMatchOrderInfo) {
        if (driverMatchOrderInfo.hasSee) {
            return
        }
        var need2Del: DriverMatchOrderInfo? = null
        driverMatchOrderInfo.hasSee = true
        // only the latest 10 seen orders are kept per queue
        if (matchType == 2) {
            completedQueue.offer(driverMatchOrderInfo)
            if (completedQueue.size > 10) {
                need2Del = completedQueue.poll()
            }
        } else {
            pendingQueue.offer(driverMatchOrderInfo)
            if (pendingQueue.size > 10) {
                need2Del = pendingQueue.poll()
            }
        }
        need2Del?.hasSee = false

        // The queue and key are picked from matchType when the coroutine runs. The list is
        // serialised with Gson on the Default dispatcher, and the JSON is written back on the
        // launching dispatcher.
        coroutine?.launch {
            if (matchType != 2) {
                val driverOrderSees = ArrayList<DriverOrderSee>(pendingQueue.size)
                pendingQueue.forEach {
                    driverOrderSees.add(DriverOrderSee(CurrentGuid(), it.journeyId))
                }
                HitchSp.getDataSp().driverOrderHasSeeDataForCrossCity = withContext(Dispatchers.Default) {
                    val localList = ArrayList(driverOrderSees)
                    Gson().toJson(localList)
                }
            } else {
                val driverOrderSees = ArrayList<DriverOrderSee>(completedQueue.size)
                completedQueue.forEach {
                    driverOrderSees.add(DriverOrderSee(CurrentGuid(), it.journeyId))
                }
                HitchSp.getDataSp().driverOrderHasSeeDataForInCity = withContext(Dispatchers.Default) {
                    val localList = ArrayList(driverOrderSees)
                    Gson().toJson(localList)
                }

            }
        }
    }


    private fun requestRoute(
        startAddr: HitchRouteAddress?,
        endAddr: HitchRouteAddress?,
        planStartTime: String?,
        comfortableSeat: Int?,
        needCheckArea: Int,
        success: ((response: HiResponse<DriverOrderDetail>) -> Unit)?,
        fail: ((response: HiResponse<DriverOrderDetail>) -> Unit)?
    ) {

        // Straight-line distance in metres from AMapUtils, cut to an Int. It stays 0 when either
        // address is null, and a latitude or longitude that does not parse counts as 0.0.
        var distanceWithZero = 0
        if (endAddr != null && startAddr != null) {
            distanceWithZero = AMapUtils.calculateLineDistance(
                LatLng((endAddr.lat ?: "0.0").toDoubleOrDefault(0.0), (endAddr.lon ?: "0.0").toDoubleOrDefault(0.0)),
                LatLng((startAddr.lat ?: "0.0").toDoubleOrDefault(0.0), (startAddr.lon ?: "0.0").toDoubleOrDefault(0.0))
            ).toInt()
        }
        // Without a config minimum the limit is -1, so any distance from 0 up passes. With a
        // minimum of 500, a distance of 480 or 500 shows the too-near toast and nothing is
        // published.
        val minDistance = mainConfig?.preOrderConfigInfo?.driverConfig?.minDistance?:-1

        if (distanceWithZero <= minDistance) {
            val msg = mainConfig?.preOrderConfigInfo?.driverConfig?.textOfMinDistance
            context?.let { showToast(it, msg ?: getString(R.string.hitch_start_end_nearly)) }
            return
        }

        // Without a config maximum any distance up to Int.MAX_VALUE passes. Above the limit the
        // too-far toast is shown and the method returns.
        val maxDistance = mainConfig?.preOrderConfigInfo?.driverConfig?.maxDistance?: Int.MAX_VALUE

        if (distanceWithZero > maxDistance) {
            val msg = mainConfig?.preOrderConfigInfo?.driverConfig?.textOfMaxDistance
            context?.let { showToast(it, msg ?: getString(R.string.hitch_driver_start_end_too_long)) }
            return
        }

        coroutine?.launch {
            view.showLoading()

            val fromAddress = HitchRouteAddr.fromRouteAddress(startAddr)

            val endAddress = HitchRouteAddr.fromRouteAddress(endAddr)

            // A null seat count is sent as 0, and needCheckArea goes into safePublishType.
            val hiResponse =
                HitchDriverRepo.publishDriverJourney(fromAddress, endAddress, planStartTime, comfortableSeat ?: 0, safePublishType = needCheckArea)

            // Every outcome hides the loading view; any result but success runs fail.
            if (hiResponse.isSuccess) {
                view.hideLoading()
                success?.invoke(hiResponse)

            } else {
                view.hideLoading()

                fail?.invoke(hiResponse)

            }

        }
    }


    /**
     * Works out where the match list gets banner rows (type 12) and hands the rows to the view. It
     * does nothing when the market config has no driver banners.
     */
    private fun handleMarketInfo(
        marketInfo: HiResponse<MainMarketInfo>?,
        matchPageResult: List<HitchMatchDriverEntity>
    ) {
        val banners = marketInfo?.data?.driverMatchBanners ?: return

        val showRepeatable = banners.showRepeatable
        // The configured position counts from 1. Subtracting 1 turns it into a list index, so a
        // first show location of 3 becomes index 2.
        val firstShowLocation = banners.firstShowLocation - 1
        val intervalShowLocation = banners.intervalShowLocation

        val list = matchPageResult
        val noBannerCount = list.size
        var bannerFirstPosition: Int

        var lastBannerIndex = -1
        // Finds the last banner row already in the list, scanning from the end. -1 means none has
        // been placed yet.
        for (i in list.size - 1 downTo 0) {
            if (list[i].type == 12) {
                lastBannerIndex = i
                break
            }
        }
        var bannerCount = 0

        // First placement: a list shorter than the first position gets its banner at the end.
        // Example: size 10, first index 2, interval 4, repeatable gives (10 - 2) / 4 + 1 = 3
        // banners. Not repeatable gives 1.
        if(lastBannerIndex == -1){
            bannerFirstPosition = if (noBannerCount < firstShowLocation) {
                noBannerCount
            }else{
                firstShowLocation
            }
            bannerCount = if(!showRepeatable){
                1
            }else{
                (noBannerCount - bannerFirstPosition) / intervalShowLocation +1
            }
        }else{
            // A banner already placed and not repeatable means no new banners. Otherwise placement
            // continues interval + 1 rows after the last one.
            if(!showRepeatable){
                return
            }
            bannerFirstPosition = lastBannerIndex + intervalShowLocation +1
            bannerCount = (noBannerCount - lastBannerIndex) / intervalShowLocation + 1
        }

        val matchBannerEntityList  = ArrayList<HitchMatchDriverEntity>()
        for(i in 0 until bannerCount){
            val matchBannerEntity = MatchBannerEntity()
            // Banners are interval + 1 apart, so interval order rows sit between two banners. In
            // the example above the indices are 2, 7 and 12.
            matchBannerEntity.index = bannerFirstPosition + (intervalShowLocation + 1)*i

            // A slot that lands on a type 2 or 5 row is moved one row further.
            if(this.isSpecialDriverAt(matchBannerEntity.index,list)){
                matchBannerEntity.index += 1
            }
            val driverMatchOrderInfoEntity =
                HitchMatchDriverEntity(12, bannerInfo = matchBannerEntity)
            matchBannerEntityList.add(driverMatchOrderInfoEntity)
        }
        view.showMatchBanners(matchBannerEntityList)
    }

    /**
     * Resolves the H5 path to a full URL, adds the common parameters and then the given pairs, and
     * opens it. It does nothing without a context.
     */
    private fun openWebPage(url:String,params:List<Pair<String,String>>) {
        context?.let { ctx ->
            val wUrl = HitchH5Helper.getH5Url(url).let {
                appendCommonParams(it)
            }.let {
                appendParams(it, params)
            }
            HitchWebStarter.start(ctx, wUrl)
        }

    }



    /**
     * True until the first discover-mode page is counted in trackOrderListExpose.
     * checkLoginAndLoad sets it back to true when it loads discover data.
     */
    private var firstCountPending = true

    var destinationAddress: HitchRouteAddress? = null

    /**
     * The latest geocode result, exposed as departureAddress. onStartAddressUpdated compares its
     * city code to decide whether a city prefix is shown.
     */
    private var startAddress2: HitchRouteAddress? = null

    /**
     * Always replaces matchDriverInfo with the driver's journey from the page, which
     * bindMatchOrder and the tracking methods read. It counts only the first discover page or the
     * page after a refresh request, and logs the fuzzy-search exposure only on a first load.
     */
    internal fun trackOrderListExpose(
        isDiscoverMode: Boolean,
        list: DriverMatchOrderList,
        firstLoad: Boolean
    ) {
        this.matchDriverInfo = MatchDriverInfo(driverGuid = list.driverJourneyId, driverStartPos = list.startAddr, driverEndPos = list.endAddr, freLineIndex = list.freLineIndex)
        if (isDiscoverMode) {
            if (this.firstCountPending) {
                this.allOrderTotal = list.list?.size ?: 0
                this.firstCountPending = false
            }
        } else {
            if (this.isRequesting) {
                this.acrossCityCount = list.list?.size ?: 0
                this.isRequesting = false
            }
        }
        if (firstLoad) {
            val array = list.list?.size
            val paxCount = array ?: 0
            // pageEntry is "1" for the default entrance and "2" otherwise, the same rule every
            // tracking call here uses.
            val pageTuple = "pageEntry" to if (this.cacheKey=="0") "1" else "2"
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_FUZZY_SEARCH, "pax_journey_num" to paxCount.toString(), pageTuple, "tab" to "城际乘客")
        }
    }

    /**
     * The tab value is the nearby-passengers label for in-city and the intercity label otherwise.
     */
    private fun trackFilterClick(isInCity: Boolean,filterName: String) {
        val tab = if (isInCity) "附近乘客" else "城际乘客"
        val pageTuple = "pageEntry" to if (this.cacheKey=="0") "1" else "2"
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_FILTER_DESTINATION, "search_content" to filterName, pageTuple, "tab" to tab)
    }

    /**
     * Overwrites the whole stored selection under driverMainNewGuideKey, so any address not passed
     * is saved as null. getGrayResult reads this value back.
     */
    private fun saveLastSelected(isNearPax: Boolean,lastDestination: String, selected: HitchDriverMainAddress? = null, commercial: HitchDriverMainAddress? = null, across: HitchDriverMainAddress? = null, zoneForAcross: HitchDriverMainAddress? = null) {
        val bean = DriverLastSelectedData().also {
            it.isNearPax = isNearPax
            it.lastDestination = lastDestination
            it.lastZoneSelectedInCity = selected
            it.lastCommercialSelectedInCity = commercial
            it.lastCitySelectedAcrossCity = across
            it.lastZoneSelectedAcrossCity = zoneForAcross
        }

        context?.let {
            HitchSPConfig.getCreateSpHandle(it)
                    .putString(HitchSPConfig.driverMainNewGuideKey(), JsonUtils.toJson(bean))
        }
    }

    /**
     * Without a check the callback runs at once. With one, the loading view stays up while the
     * pending check is awaited and verify runs. The callback runs only when verify returns true,
     * and loading is hidden in both cases.
     */
    private fun withPhoneVerification(ifSuccess: Boolean, callback: () -> Unit) {
        if(!ifSuccess){
            callback.invoke()
        } else {
            coroutine?.launch {
                view.showLoading()

                // A missing pending check counts as passed
                val result = phoneVerification.verify(loadingJob2?.await() != false)

                if (result) {
                    callback.invoke()
                }

                view.hideLoading()
            }
        }
    }

    /**
     * Parameters go to getMatchData by position: isSmart becomes isAddRefresh, isDefault becomes
     * canSkip, and selectedName and parent become clickX and clickY.
     */
    private fun reloadMatchList(
        isSmart: Boolean = false,
        isDefault: Boolean = false,
        selectedName: String? = null,
        parent: String? = null
    ) {
        // Always a type 3 request carrying the current filters.
        getMatchData(3, false, null, RequestType3Param(filters = filters), isSmart, isDefault, selectedName ?: "", parent ?: "")
    }

    /**
     * Positions outside the list give false. For example, with three rows, position 3 gives false
     * and position 1 gives true only when that row's type is 2 or 5.
     */
    private fun isSpecialDriverAt(
        position: Int,
        data: List<HitchMatchDriverEntity>
    ): Boolean {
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
            // Loads the city config under the compliance key. A null response leaves
            // cityConfigList null, so found is null and acrossCityGray becomes false.
            val res = HitchCommonRepo.loadCommonCityConfig("compliance.open.city.key")
            val data = res?.data
            cityConfigList = data

            // Looks for the compliance entry, then for a city whose code equals the current start
            // address's city code, or the location city code when there is no start address.
            val found = cityConfigList?.firstOrNull {
                key ->
                key.key == "compliance.open.city.key"
            }?.cities?.firstOrNull { city ->
                city?.cityCode == (startAddress?.cityCode ?: getLocationCityCode())
            }

            acrossCityGray = found != null

            // In-city flag mode: the stored selection is restored with its list request, and with
            // no stored selection the discover data is loaded instead.
            if (inCityFlag) {
                val data = HitchSPConfig.getCreateSpHandle(context)
                    .getString(HitchSPConfig.driverMainNewGuideKey(), "")
                lastSelectedData = JsonUtils.fromJson(
                    data,
                    DriverLastSelectedData::class.java
                )

                if (lastSelectedData != null) {
                    lastSelectedData?.also {
                        // Nearby mode restores the zone and commercial area. Unless the last
                        // destination was one of the two "all" labels, it reloads the nearby list
                        // for that commercial area.
                        if (it.isNearPax) {
                            setSelectedAddress(it.lastZoneSelectedInCity)
                            commercialAddress = it.lastCommercialSelectedInCity
                            if (it.lastDestination != getString(R.string.hitch_all) && it.lastDestination != getString(R.string.hitch_match_discover_all)) {
                                it.lastCommercialSelectedInCity?.apply { applyAddress(this) }
                            } else {
                                equalsIfEnabled()
                            }
                            view.showLoadError(
                                it.isNearPax,
                                it.lastDestination
                            )
                            updateDiscoverAddressList()
                        } else {
                            setMainAddress(it.lastCitySelectedAcrossCity)

                            if (hasSelectedAddress()) {
                                // When no across-city city was stored under the guide key, the
                                // separate across-city key is tried before the city address is
                                // applied.
                                if (getCityAddress() == null) {
                                    setMainAddress(
                                        JsonUtils.fromJson(
                                            HitchSPConfig.getCreateSpHandle(context)
                                                .getString(HitchSPConfig.driverMainNewAcrossCityKey(), ""),
                                            DriverLastSelectedData::class.java
                                        )?.lastCitySelectedAcrossCity
                                    )
                                }
                                updateCityAddress(getCityAddress())
                            } else {
                                // Without a selected address, the stored zone is used. A named
                                // destination searches that zone, and an "all" destination reloads
                                // the unfiltered across-city list.
                                zoneAddress = it.lastZoneSelectedAcrossCity
                                if (it.lastDestination != getString(R.string.hitch_all) && it.lastDestination != getString(R.string.hitch_match_discover_all)) {
                                    it.lastZoneSelectedAcrossCity?.also { zone -> searchByCity(zone) }
                                } else {
                                    reloadMatchList()
                                }
                                view.showLoadError(
                                    it.isNearPax,
                                    it.lastDestination
                                )
                                updateDiscoverAddressList()
                            }
                        }
                    }
                } else {
                    loadDiscoverData()
                }
            } else {
                // Outside in-city flag mode only the across-city city is restored. Every path
                // resets the list, and the nearby path also closes the panels and pushes the quick
                // filters again.
                val data = HitchSPConfig.getCreateSpHandle(context)
                    .getString(HitchSPConfig.driverMainNewGuideKey(), "")
                lastSelectedData = JsonUtils.fromJson(
                    data,
                    DriverLastSelectedData::class.java
                )

                if (hasSelectedAddress()) {
                    if (lastSelectedData?.isNearPax == false) {
                        setMainAddress(lastSelectedData?.lastCitySelectedAcrossCity)
                        if(getCityAddress() == null){
                            setMainAddress(
                                JsonUtils.fromJson(
                                    HitchSPConfig.getCreateSpHandle(this@HitchDriverSuccessPresenterImplV1.context)
                                        .getString(HitchSPConfig.driverMainNewAcrossCityKey(), ""),
                                    DriverLastSelectedData::class.java
                                )?.lastCitySelectedAcrossCity
                            )
                        }
                        updateCityAddress(getCityAddress())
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


    private val lazyLocation = lazy { LocationManager.getInstance() }

    /**
     * The cross-city quick filter groups from the main config. updateQuickFilters sends them to
     * showQuickFilterTabs.
     */
    private var crossCityQuickFilters: List<QuickFilters>? = null

    /**
     * The selected destination address read by getSelectedAddress and hasSelectedAddress.
     * updateSelectedAddress sets it and resetFilters clears it.
     */
    private var selectedAddress: HitchDriverMainAddress? = null

    /**
     * getMatchData sets it to 1 on a fresh request and passes the value to the fetch, and
     * load-more keeps it. reset sets it to -1. restoreLastStartTime treats 0 as same-city when it
     * picks the earliest time.
     */
    internal var pageIndex = 0

    /**
     * Reads both filter groups from the main config in a coroutine, then pushes them to the view.
     * It does nothing without a context.
     */
    private fun loadFilterData() {
        ((coroutine as? CoroutineScope)?.launch {
            val ctx = context ?: return@launch
            quickFilters = MainConfigMgr.getMainConfig(ctx)?.inCityConfig
            crossCityQuickFilters = MainConfigMgr.getMainConfig(ctx)?.crossCityConfig
            updateQuickFilters()
        })
    }

    /**
     * When view.isLoading() is true, discover data is loaded and the first discover count is
     * re-armed. Otherwise the across-city list is refreshed with the loading view, and
     * isRequesting marks the next page as the one to count.
     */
    private fun checkLoginAndLoad() {
        if (view.isLoading()) {
            loadDiscoverData()
            firstCountPending = true
        } else {
            refreshRequest(true)
            isRequesting = true
        }
    }
    
    /**
     * The timestamp is taken when the object is created, as millisecond text. initSelectedTab
     * accepts the cache only on the same calendar day.
     */
    class LastSelectedTabCache(
        var tabIndex: Int? = null
    ) : Serializable {
        var timestamp: String? = System.currentTimeMillis().toString()
    }

    /**
     * Restores the tab picked earlier today, or falls back to tab 0. One second later it logs the
     * create-journey tab exposure.
     */
    private fun initSelectedTab() {
        val value = HitchSPConfig.defaultSpHandle.getString(HitchSPConfig.driverLastTabKey())
        val cacheData = JsonWrapper.fromJson(value ?: "", LastSelectedTabCache::class.java)?.takeIf {
            // A timestamp that does not parse becomes 0, the epoch, which is never today, so the
            // cache is dropped.
            HitchDateUtils.isToday(DateTime(it.timestamp.toLongOrDefault(0L))) && it.tabIndex != null
        }

        if (cacheData == null) {
            currentTab = 0
            view.showSelectedTab(0)
        } else {
            // Only on the first call, a cached tab 1 marks the data as not loaded, so the next
            // canSkip request is not skipped.
            if (skipNextSelect && cacheData.tabIndex == 1) {
                setLoading(false)
            }
            currentTab = cacheData.tabIndex ?: 0
            view.showSelectedTab(cacheData.tabIndex ?: 0)
        }
        skipNextSelect = false

        ((coroutine as? CoroutineScope)?.launch {
            delay(1000)
            trackCreateJourneyExpose()
        })
    }
    
    class LastAddressCache(
            var address: HitchRouteAddress? = null
    ) : Serializable {
        var timestamp: String? = System.currentTimeMillis().toString()
    }
    
    class LastStartTimeCache(
            var startTime: String? = null
    ) : Serializable {
        var timestamp: String? = System.currentTimeMillis().toString()
    }

    /**
     * Restores the destination saved recently and records how it was entered. With no valid cache
     * the destination is cleared and destinyInput becomes "6".
     */
    private fun restoreLastAddress() {
        val value = HitchSPConfig.defaultSpHandle.getString(HitchSPConfig.driverLastEndAddressKey())
        val cacheData = JsonWrapper.fromJson(value ?: "", LastAddressCache::class.java)?.takeIf {
            // 172800000 ms is 48 hours, and withMillisOfDay(0) then goes back to that day's
            // midnight in the default time zone. For example, a value saved at 23:00 on day D
            // gives 23:00 on D+2, which becomes midnight of D+2, so the cache holds until the end
            // of D+1.
            it.timestamp.let { timestamp ->
                val time = timestamp?.toLongOrNull()
                // Valid from the moment it was saved until the end of the following day
                time != null && System.currentTimeMillis().let { now ->
                    time <= now && now < DateTime(172800000L + time).withMillisOfDay(0).millis
                }
            } && it.address != null
        }
        if (cacheData == null) {
            updateDestination(null)
            setOriginName("6")
        } else {
            updateDestination(cacheData.address)
            // "3" when the destination's city code equals the departure's and "4" when it differs.
            // A departure not yet geocoded has a null city code, which gives "4".
            setOriginName(when {
                destinationAddress == null -> "5"
                destinationAddress?.cityCode == departureAddress?.cityCode -> "3"
                else -> "4"
            })
            autoPublishing = true
        }
    }

    /**
     * Shows the "getting location" text when there is no start address yet. It then moves the map
     * and geocodes the device position, or the platform city's position when the monitor uses it.
     * Coordinates that do not parse become 0.0.
     */
    private fun moveMapToCity() {
        startAddress ?: onStartAddressUpdated(0, null)
        val cityData = cityMonitor
        val latLng = if (cityData != null && cityData.isUsingPlatformCity()) {
            val lat = localCityInfo?.latitude?.toDoubleOrNull() ?: 0.0
            val lng = localCityInfo?.longitude?.toDoubleOrNull() ?: 0.0
            LatLng(lat, lng)
        } else {
            LocationManager.getInstance().getCurrentLatLng()
        }
        moveToLatLng(latLng)
    }

    /**
     * Without a fresh cached time, the earliest allowed start is shown and moved out of the
     * forbidden publishing hours. With one, the cached time is shown and departureTimeModify
     * becomes "1".
     */
    private fun restoreLastStartTime() {
        val value = HitchSPConfig.defaultSpHandle.getString(HitchSPConfig.driverLastStartTimeKey())
        val cacheData = JsonWrapper.fromJson(value ?: "", LastStartTimeCache::class.java)?.takeIf {
            isStartTimeCacheFresh(it)
        }

        if (cacheData == null){
            departureTimeModify = "3"
            val earliestTime = getEarliestStartTime(pageIndex == 0)
            val startHour = getMainConfig()?.driverForbidTimeConfig?.forbidPublishStartHour
            val endHour = getMainConfig()?.driverForbidTimeConfig?.forbidPublishEndHour
            // The forbidden window applies only when start is before end and the window does not
            // cover 9 o'clock. A window such as 8 to 10 is ignored.
            if(startHour != null && endHour != null && startHour<endHour && !(startHour<=9&&9<=endHour)){
                // A start time inside the forbidden publishing hours moves to the next 9:00
                if (
                    (startHour <= earliestTime.hourOfDay && earliestTime.hourOfDay < endHour) ||
                    (earliestTime.hourOfDay == endHour && earliestTime.minuteOfHour == 0)
                ) {
                    // Example: forbidden 0 to 6 with an earliest time of 2:15 gives 9:00 the same
                    // day. Forbidden 22 to 23 with 22:30 gives 9:00 the next day, because 9:00
                    // that day is not after 22:30. Exactly 23:00 also counts as inside the window.
                    earliestTime.withHourOfDay(9).withMinuteOfHour(0).run {
                        val isAfterEarliestTime = earliestTime.millis >= millis
                        if (isAfterEarliestTime) plusDays(1) else this
                    }.also {
                        updateDateText(it.millis.toString())
                    }
                    return
                }
            }
            updateDateText(earliestTime.millis.toString())
        } else {
            updateDateText(cacheData.startTime)
            departureTimeModify = "1"
        }
    }

    /**
     * Flattens each config group into one QuickFilterInfo per item, carrying the group's type.
     * In-city filters go to updateQuickFilterTabs and cross-city ones to showQuickFilterTabs. A
     * null group list sends nothing.
     */
    private fun updateQuickFilters() {
        quickFilters?.let { filters ->
            val resultList = arrayListOf<QuickFilterInfo>()
            filters.forEach { filters ->
                filters.items?.forEach { filterItem ->
                    val filterInfo = QuickFilterInfo().apply {
                        type = filters.type
                        name = filterItem.name
                        value = filterItem.value
                        code = filterItem.code
                    }
                    resultList.add(filterInfo)
                }
            }
            view.updateQuickFilterTabs(resultList)
        }

        crossCityQuickFilters?.let { filters ->
            val resultList = arrayListOf<QuickFilterInfo>()
            filters.forEach { filters ->
                filters.items?.forEach { filterItem ->
                    val filterInfo = QuickFilterInfo().apply {
                        type = filters.type
                        name = filterItem.name
                        value = filterItem.value
                        code = filterItem.code
                    }
                    resultList.add(filterInfo)
                }
            }
            view.showQuickFilterTabs(resultList)
        }
    }

    /**
     * Builds the in-city destination panel: an "all" entry with the total, the hot-passengers
     * entry, then one entry per nearby district. Each entry is checked when its name equals the
     * selected address's. A total of 0 shows the empty view instead.
     */
    private fun updateDiscoverAddressList() {
        if (discoverInCity == null) {
            view.showDestinationEmptyView()
            return
        }
        val discoverData = discoverInCity ?: return
        if (discoverData.total == 0) {
            view.showDestinationEmptyView()
            return
        }
        val discoverAddressList = arrayListOf<HitchDriverMainAddress>().apply {
            add(HitchDriverMainAddress().apply {
                address = getString(R.string.hitch_all)
                orderNum = discoverData.total
                checked = address == getSelectedAddress()?.address
            })
        }

        allOrderTotal = discoverData.total

        discoverAddressList.add(HitchDriverMainAddress().apply {
            address = getString(R.string.hitch_discover_hot_passengers)
            orderNum = discoverData.hotPassengers?.total ?: 0
            checked = address == getSelectedAddress()?.address
        })

        discoverData.nearbyPassengers?.forEach { nearPassenger ->
            discoverAddressList.add(HitchDriverMainAddress().apply {
                address = nearPassenger.adName
                orderNum = nearPassenger.total
                adCode = nearPassenger.adCode
                checked = address == getSelectedAddress()?.address
            })
        }
        view.showStartAddresses(discoverAddressList)
        // With a selected address, the matching area list is rebuilt as well.
        getSelectedAddress()?.let { refreshAreaList(it) }
    }
    private var selectedRouteAddress: HitchRouteAddress? = null
    private var filters2: ArrayList<Filters>? = null

    /**
     * Opens the fail-reason H5 page with the current location city, sending "" for a city code or
     * name that is unknown.
     */
    private fun reportFailReason() {
        val cityCode = LocationManager.getInstance().getCurrentCityCode() ?: ""
        val cityName = LocationManager.getInstance().getCityName() ?: ""
        val param = listOf(
                "cityCode" to cityCode,
                "cityName" to cityName,
                "bizScene" to "201",
                "applyMethod" to "10",
                "noIntroduce" to "1"
        )
        openWebPage("aggregate-page/fail-reason", param)
    }

    // "1": some route city matches the selected address, "2": some route city differs,
    // "3": no route cities or no selected address
    private fun buildRouteFlags(): String {
        // Example: with a selected city A, route cities [A, B] give "1 2", [A, A] give "1" and [B]
        // gives "2".
        val address = selectedRouteAddress ?: return "3"
        val flags = mutableListOf<String>()
        val list = routeAddressList ?: emptyList()
        if (list.isNotEmpty()) {
            val cityCodes = list.map { it.cityCode }
            val sameCityCount = cityCodes.filter { address.cityCode == it }.size
            if (sameCityCount > 0) {
                flags.add("1")
            }
            if (sameCityCount < cityCodes.size) {
                flags.add("2")
            }
        } else {
            flags.add("3")
        }
        return flags.joinToString(" ")
    }

    /**
     * Builds the district panel for the across-city city that matches cityAddress's name. The
     * "all" entry has adCode "", so it is checked only when the first history tag is "". Each
     * district is checked when the history contains its adCode. No matching city shows the empty
     * view.
     */
    private fun showAreaFilter() {
        discoverAcrossCity?.let {
            it.citywidePassengers?.forEach { passengers: CityWidePassengers ->
                if (getCityAddress()?.getAddress() == passengers.cityName) {
                    val data = ArrayList<HitchDriverMainAddress>()
                    val address = HitchDriverMainAddress()
                    address.setAddress(context.getString(R.string.hitch_all))
                    address.setOrderNum(passengers.total)
                    address.setAdCode("")
                    address.setCityCode(passengers.cityCode)
                    address.setChecked(getHistoryTags()?.let { a ->
                        if (a.size > 0 && address.getAdCode() == a[0]) {
                            return@let true
                        }
                        false
                    } ?: false)
                    data.add(address)
                    passengers.itemList?.forEach { item ->
                        val addressTmp = HitchDriverMainAddress()
                        addressTmp.setAddress(item.adName)
                        addressTmp.setOrderNum(item.count)
                        addressTmp.setAdCode(item.adCode)
                        addressTmp.setCityCode(passengers.cityCode)
                        addressTmp.setChecked(getHistoryTags()?.let { a ->
                            if (a.contains(item.adCode)) {
                                return@let true
                            }
                            false
                        } ?: false)
                        data.add(addressTmp)
                    }
                    view.showRecentAddresses(data)
                    return
                }
            }
        }
        view.showDestinationEmptyView()
    }

    /**
     * A total of 0 shows the empty view. With a selected address, a grouped city list is shown:
     * recommended cities under "荐", the all-cities entry under "全", then each city under the first
     * letter of its spelling. Without one, a flat list is shown.
     */
    private fun showCityFilter() {
        discoverAcrossCity?.apply {
            if (total == 0) {
                view.showDestinationEmptyView()
                return
            }
            if (hasSelectedAddress()) {
                val data = ArrayList<HitchCityEntity>()
                val groups = ArrayList<String>()
                recommendCity?.apply {
                    val recommandCities = map {
                        HitchDriverMainAddress().apply {
                            setAddress(it.cityName)
                            setOrderNum(it.total)
                            setCityCode(it.cityCode)
                            val address = getAddress()
                            val selectedAddress = getCityAddress()
                            setChecked(address == selectedAddress?.getAddress())
                            setRecommendType(it.type)
                        }
                    }
                    groups.add("荐")
                    data.add(HitchCityEntity(1, recommandCities, groups = "荐"))
                }

                groups.add("全")
                data.add(HitchCityEntity(2, address = HitchDriverMainAddress().apply {
                    setAddress(context.getString(R.string.hitch_order_filter_all_city_title))
                    setOrderNum(total)
                    val address = getAddress()
                    val selectedAddress = getCityAddress()
                    setChecked(address == selectedAddress?.getAddress())
                }, groups = "全"))
                citywidePassengers?.run {
                    // reverse() works on the stored list itself, so the order kept in
                    // discoverAcrossCity is flipped as well.
                    reverse()
                    forEach { passengers ->
                        // group by the upper-cased first letter of the city spelling
                        val groupTitle = passengers.citySpell.run {
                            // A spelling such as "shanghai" groups under "S". An empty spelling
                            // adds no group, and the city is still added with group "".
                            if (isNotEmpty()) substring(0, 1).toUpperCase() else ""
                        }
                        if (groupTitle.isNotEmpty() && !groups.contains(groupTitle)) {
                            groups.add(groupTitle)
                        }
                        data.add(HitchCityEntity(3, address = HitchDriverMainAddress().apply {
                            setAddress(passengers.cityName)
                            setOrderNum(passengers.total)
                            setCityCode(passengers.cityCode)
                            val address = getAddress()
                            val selectedAddress = getCityAddress()
                            setChecked(address == selectedAddress?.getAddress())
                        }, groups = groupTitle))
                    }
                }
                view.showCityList(data, groups)
            } else {
                val address = ArrayList<HitchDriverMainAddress>()
                address.add(HitchDriverMainAddress().apply {
                    setAddress(getString(R.string.hitch_all))
                    setOrderNum(total)
                    val address = getAddress()
                    val selectedAddress = getCityAddress()
                    setChecked(address == selectedAddress?.getAddress())
                })
                // The flat list is where acrossCityCount takes the discover total.
                acrossCityCount = total
                citywidePassengers?.forEach {
                    address.add(HitchDriverMainAddress().apply {
                        setAddress(it.cityName)
                        setOrderNum(it.total)
                        setCityCode(it.cityCode)
                        val address = getAddress()
                        val selectedAddress = getCityAddress()
                        setChecked(address == selectedAddress?.getAddress())
                    })
                }
                view.showEndAddresses(address)
            }
        } ?: view.showDestinationEmptyView()
    }

    /**
     * Null data reports an empty page and a total of 0 resets the list. Otherwise "all" plus
     * cities are shown, so 20 cities give 18 entries.
     */
    private fun showNewUserAcrossCity(city: DriverDiscoverAcrossCity?) {
        if (city == null) {
            view.onShowEmpty(false)
            return
        }
        if (city.total == 0) {
            view.resetList()
            return
        }
        val data = ArrayList<HitchDriverMainAddress>()
        data.add(HitchDriverMainAddress().apply {
            setAddress(getString(R.string.hitch_all))
            setOrderNum(city.total)
        })
        city.citywidePassengers?.let { list ->
            // more than 17 entries are cut down to the first 17
            val shownList: List<CityWidePassengers> = if (list.size > 17) list.subList(0, 17) else list
            shownList.forEach { passengers ->
                data.add(HitchDriverMainAddress().apply {
                    setAddress(passengers.cityName)
                    setOrderNum(passengers.total)
                    setCityCode(passengers.cityCode)
                })
            }
        }
        view.showCommonAddresses(data)
    }

    /**
     * Same rules as the across-city case, using the hot passengers' places. Each place keeps its
     * district code and name.
     */
    private fun showNewUserInCity(city: DriverDiscoverInCity?) {
        if (city == null) {
            view.onShowEmpty(false)
            return
        }
        if (city.total == 0) {
            view.resetList()
            return
        }
        val data = ArrayList<HitchDriverMainAddress>()
        data.add(HitchDriverMainAddress().apply {
            setAddress(getString(R.string.hitch_all))
            setOrderNum(city.total)
        })
        city.hotPassengers?.itemList?.let { list ->
            // more than 17 entries are cut down to the first 17
            val shownList = if (list.size > 17) list.subList(0, 17) else list
            shownList.forEach { area ->
                data.add(HitchDriverMainAddress().apply {
                    setAddress(area.poiName)
                    setOrderNum(area.count)
                    setAdCode(area.adCode)
                    setAdName(area.adName)
                })
            }
        }
        view.showCommonAddresses(data)
    }
    /**
     * Makes trackExposeMinDistance log its exposure only once per presenter.
     */
    private var addressSelected = false
    /**
     * The in-city rank type from onRankTabClicked, set to 1 by resetFilters. Tracking maps it to
     * chosen_filter: 2 gives "3", 3 gives "4", 4 gives "2", anything else "1".
     */
    internal var nearbyFilterType = 0
    /**
     * 1 shows market announces for every driver and turns isIntercept off.
     */
    private var marketAnnounceType = 0

    private fun trackOrderItem(info: DriverMatchOrderInfo, position: Int, listSize: Int) {
        // "lon,lat" is dropped when either coordinate is missing
        val passengerEndLocation = "${info.endAddr?.lon ?: ""},${info.endAddr?.lat ?: ""}"
            .takeIf { !it.startsWith(",") && !it.endsWith(",") }
        // Example: lon "121.4" with no lat builds "121.4,", which ends with "," and becomes null,
        // so "" is reported. Both missing gives "," and the same result.
        val passengerStartLocation = "${info.startAddr?.lon ?: ""},${info.startAddr?.lat ?: ""}"
            .takeIf { !it.startsWith(",") && !it.endsWith(",") }
        // Rank is 1-based, so the first item (position = 0) reports rank "1".
        val rank = position + 1
        val driverEndLocation =
            "${matchDriverInfo?.driverEndPos?.lon ?: ""},${matchDriverInfo?.driverEndPos?.lat ?: ""}"
                .takeIf { !it.startsWith(",") && !it.endsWith(",") }
        val driverStartLocation =
            "${matchDriverInfo?.driverStartPos?.lon ?: ""},${matchDriverInfo?.driverStartPos?.lat ?: ""}"
                .takeIf { !it.startsWith(",") && !it.endsWith(",") }
        // Numbers are clamped before reporting: pageIndex 0 gives pageNum "1", and
        // list_pax_journey_num is never below the rank (position = 5, listSize = 3 gives "6"). hitchRate
        // becomes "" when the percent is zero or negative.
        val map = hashMapOf(
            "PassengerEndLocation" to (passengerEndLocation ?: ""),
            "PassengerStartLocation" to (passengerStartLocation ?: ""),
            "passenger_start_address_distance" to info.startDistance,
            "passenger_end_address_distance" to info.endDistance,
            "hitchRate" to (Math.max(info.hitchPercent, 0.0).takeIf { it != 0.0 } ?: "").toString(),
            "end_plan_start_time" to info.endPlanStartTime,
            "start_plan_start_time" to info.startPlanStartTime,
            "driverProFarePrice" to info.price.toString(),
            "driverProPoolFarePrice" to info.driverProPoolFarePrice.toString(),
            "endCityCode" to (info.endAddr?.cityCode ?: ""),
            "startCityCode" to (info.startAddr?.cityCode ?: ""),
            "pax_journey_guid" to info.journeyId,
            "isNew" to (if (info.hasNewTag) "1" else "0"),
            "source_before_reply" to when (info.requestType) {
                // 2 maps to "8" and 3 to "9", following the list type the order came from.
                2 -> "8"
                3 -> "9"
                else -> ""
            },
            "pageNum" to Math.max(info.pageIndex, 1).toString(),
            "rank" to Math.max(rank, 1).toString(),
            "pageSessionId" to "",
            "driv_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),
            "driv_route_guid" to (matchDriverInfo?.journeyLineId ?: ""),
            "DriverEndLocation" to (driverEndLocation ?: ""),
            "DriverStartLocation" to (driverStartLocation ?: ""),
            "driverPlanStartTime" to (matchDriverInfo?.driverStartTime ?: ""),
            "is_already_car_pool" to "0",
            "list_pax_journey_num" to Math.max(listSize, rank).toString(),
            "endBussinessArea" to (info.endAddr?.poiInfo ?: "")
        )
        // Fall back to the order's own driver start position when the driver route has none
        if (TextUtils.isEmpty(map["DriverStartLocation"] as CharSequence?)) {
            // Used only when it has text and does not start or end with a comma, so a half
            // coordinate is never logged.
            val ubtDriverStartPosition = info.ubtDriverStartPosition?.takeIf {
                !TextUtils.isEmpty(it) && !it.startsWith(",") && !it.endsWith(",")
            }
            if (ubtDriverStartPosition != null) {
                map["DriverStartLocation"] = ubtDriverStartPosition
            }
        }
        // The text "null" counts as empty, and the order's end position name replaces it when that
        // name is neither empty nor "null".
        if (TextUtils.isEmpty(map["endBussinessArea"] as CharSequence?) || "null" == map["endBussinessArea"]) {
            val endPositionName = info.endPositionName
            if (endPositionName != null) {
                if (!TextUtils.isEmpty(endPositionName) && endPositionName != "null") {
                    map["endBussinessArea"] = endPositionName
                }
            }
        }
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIVER_NEW_PAGE_JOURNEY_ITEM, map)
        // Type 2 orders log the express event. The show source is "8" when view.isLoading() is
        // true and "9" otherwise, and sub_biz_type is "2" only for sub type 101.
        if (info.journeyType == 2) {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_EXPRESS_DRIVER_SEEK_LIST_HBIRD_ORDER,
                "hbird_order_show_source" to (if (view.isLoading()) "8" else "9"),
                "sub_biz_type" to (if (info.subBizType != 101) "1" else "2")
            )
        } else {
            val chosenFilter = when (nearbyFilterType) {
                2 -> "3"
                3 -> "4"
                4 -> "2"
                else -> "1"
            }
            val mapOf = hashMapOf(
                "card_rank" to rank.toString(),
                "rank" to rank.toString(),
                "source" to (if (view.isLoading()) "2" else "3"),
                "user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""),
                "city_tab_type" to (if (view.isLoading()) "1" else "2"),
                "pax_journey_guid" to info.journeyId,
                "chosen_filter" to chosenFilter,
                "drive_route_list_source" to "",
                "exclusive_price" to info.price.toString(),
                "journey_type" to info.journeyType.toString(),
                "driverPlanStartTime" to (matchDriverInfo?.driverStartTime ?: ""),
                "start_start_distance" to info.startDistance,
                "earliest_plan_start_time" to info.startPlanStartTime,
                "carpool_before_reply_list_source" to "",
                "latest_plan_start_time" to info.endPlanStartTime,
                "shared_price" to info.driverProPoolFarePrice.toString(),
                "end_end_distance" to info.endDistance,
                "driv_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),
                "passenger_start_address" to (info.startAddr?.shortAddr ?: info.startAddr?.longAddr ?: ""),
                "passenger_end_address" to (info.endAddr?.shortAddr ?: info.endAddr?.longAddr ?: ""),
                "carpool_before_after_list_source" to "",
                "session_id" to "",
                "hitch_rate" to (info.hitchPercent.takeIf { it > 0.0 }?.toString() ?: ""),
                "isNew" to (if (info.hasNewTag) "1" else "0"),
                "PageNum" to Math.max(info.pageIndex, 1).toString()
            )
            // The event name depends on view.isNetworkAvailable().
            val clickEvent = if (view.isNetworkAvailable()) {
                HitchClickUbtLogValues.CLICK_DRIVER_SEEK_ORDER_CONTENT
            } else {
                HitchClickUbtLogValues.CLICK_DRIVER_HOMEPAGE_ORDER_CONTENT
            }
            HitchUbt.trackClickHash(clickEvent, mapOf)
        }
    }

    /**
     * Sends a new type 2 body carrying filters2. By position, refresh becomes canSkip and
     * sourceType and sourceId become clickX and clickY.
     */
    private fun requestMatchList(refresh: Boolean, sourceType: String, sourceId: String) {
        getMatchData(2, false, RequestType2Param(null, null, "", "", "", this.filters2), null, false, refresh, sourceType, sourceId)
    }

    private fun showAnnounceItems(arrayList: ArrayList<MainMarketAnnounceItem>) {
        val context = this.context
        if (context != null) {
            val arrayList2 = ArrayList<MainMarketAnnounceItem>()
            val authStatus = HitchSPConfig.getCreateSpHandle(context).getInt(HitchSPConfig.driverAuthStatusKey(), -1)
            // Announces are only shown for the matching announce type or an authorised driver
            val showList = if (marketAnnounceType != 1 && authStatus != 1) arrayList2 else arrayList
            view.showMarketAnnounces(showList)
        }
    }

    /**
     * urlType 0 opens the driver register page and any other value opens the add-driver-info page.
     * Both use an empty source and type "0".
     */
    private fun checkAndJumpToEditAudit(urlType: Int) {
        coroutine?.launch {
            val pageContext = this@HitchDriverSuccessPresenterImplV1.context
            if (pageContext != null) {
                if (urlType == 0) {
                    val starter = HitchDriverRegisterPageStarter.create(pageContext)
                    starter.setSource("")
                    starter.setType("0")
                    starter.start()
                } else {
                    val starter = HitchAddDriverInfoPageStarter.create(pageContext)
                    starter.setSource("")
                    starter.setType("0")
                    starter.start()
                }
            }
        }
    }
    private lateinit var coroutineSupportLazy: Lazy<*>
    /**
     * Set by getGrayResult when the current city is in the compliance list. It sets pageEntry 1 in
     * the publish log, picks the across-city path in selectDestination, and picks the title saved
     * by resetFilters.
     */
    private var acrossCityGray = false
    /**
     * The in-city commercial area. middleAddress exposes it, and selectDestination and
     * saveLastSelected store it.
     */
    private var commercialAddress: HitchDriverMainAddress? = null
    /**
     * The across-city destination city. Getters, setters and restores write it, and the checked
     * flags in the city panels compare against it.
     */
    private var cityAddress: HitchDriverMainAddress? = null
    /**
     * District adCodes picked for the across-city filter. hasAreaFilter and the checked flags in
     * showAreaFilter read it.
     */
    private var historyList: ArrayList<String>? = null
    private var pageNumberModel: Int = 0
    private var pageNumberBack: Int = 0
    private lateinit var lazyDefaultCity: Lazy<*>
    /**
     * How the departure was entered, reported as departure_place_input. It is "1" by default, and
     * getGeocodeSearchResult sets "2" when a cached start address is reused.
     */
    private var departurePlaceInput: String = "1"
    /**
     * "3" when the earliest time was computed, "1" when a cached time was restored, and "2" when
     * publishing moved a too-early time forward.
     */
    var departureTimeModify: String = "3"
    var isDefaultCity: Boolean = false
        private set
    var requestTimestamp: Long = 0L
        private set
    var orderCount: Int = 0
        private set
    var routeCount: Int = 0
        private set

    /**
     * Requests recommended destinations for the current start city. A failed or empty response
     * gives an empty list, and a longer list is cut to its first 8 (12 results show 8).
     */
    fun getRecommendDestinations() {
        loadingJob?.cancel()
        loadingJob = coroutine?.launch {
            val request = DriverGetRecommendDestinationsRequest().apply {
                requestType = matchIndex
                // The request's start city is taken from the current start address. It is null
                // when that address or its city code is absent.
                startCityCode = startAddress?.cityCode
            }
            val response = HitchDriverRepo.getRecommendDestinations(request)
            var list: List<HitchRouteAddr>? = null
            if (response.isSuccess) {
                list = response.data?.list?.toList()
            }
            list = list ?: emptyList<HitchRouteAddr>()
            if (list.size > 8) {
                list = list.subList(0, 8)
            }
            routeAddresses = list
            view.showRouteDestinations(list)
        }
    }

    /**
     * city_type is "1" on tab 0 and "2" otherwise, the same rule as the create-journey click.
     */
    fun trackCreateJourneyExpose() {
        val flag = if (currentTab == 0) "1" else "2"
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_CREATE_JOURNEY_CITYTYPE_TAB,
            "user_new_id" to ImManager.getUserId(),
            "destination_recommend" to destinationRecommendFlag,
            "destiny_input" to destinyInput,
            "departure_time_modify" to departureTimeModify,
            "city_type" to flag
        )
    }

    /**
     * Closes the address panels and pushes the stored quick filters to the view again.
     */
    fun refreshAll() {
        hideAddressPanel()
        updateQuickFilters()
    }

    /**
     * True when the auth type stored at construction is 3.
     */
    fun isFromOrder(): Boolean = 3 == orderStatus

    /**
     * Opens the add-driver-info page with an empty driver guid and source "0".
     */
    fun jumpToAddAuditInfo() {
        coroutine?.launch {
            context?.let {
                val starter = HitchAddDriverInfoPageStarter.create(it)
                starter.setDriverGuid("")
                starter.setSource("0")
                starter.start()
            }
        }
    }

    fun refreshCity() {
        orderInProgressVM.loadOrdersInProgress()
    }

    /**
     * In in-city flag mode, a change of city code or location name reloads the nearby list and
     * then the match data. Otherwise only a change of city code reloads, and it also pushes the
     * quick filters again.
     */
    fun onLocationChanged() {
        when {
            inCityFlag -> {
                if (getLocationCityCode() != lastCityCode || getLocationName() != lastLocationName) {
                    refreshByCity()
                    checkLoginAndLoad()
                }
            }
            getLocationCityCode() != lastCityCode -> {
                refreshByCity()
                updateQuickFilters()
            }
            else -> {
            }
        }
    }

    fun trackExposeMinDistance() {
        if (!addressSelected) {
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_MINDIATANCE)
            addressSelected = true
        }
    }

    /**
     * Clears the journey being created: addresses, start time and recommended routes are emptied,
     * the input flags go back to their defaults, and pageIndex becomes -1.
     */
    fun reset() {
        currentTab = 0
        startAddress2 = null
        destinationAddress = null
        viaAddress = null
        cityName = null
        pageIndex = -1
        routeAddresses = emptyList()
        departurePlaceInput = "1"
        destinyInput = "6"
        departureTimeModify = "3"
        isDefaultCity = true
    }

    fun trackCreateJourneyClick() {
        val flag = if (currentTab == 0) "1" else "2"
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_CREATE_JOURNEY_CITYTYPE_TAB,
            "user_new_id" to ImManager.getUserId(),
            "destination_recommend" to destinationRecommendFlag,
            "destiny_input" to destinyInput,
            "departure_time_modify" to departureTimeModify,
            "city_type" to flag)
    }

    fun trackJourneyButtonClick() {
        val pendingCount = orderInProgressVM.getOrderList().value?.count { it.orderStatus == 10 } ?: 0
        // Compares the city codes of startAddress and destinationAddress. Equal gives "1", different
        // gives "2", and "3" when either address is null.
        val routeType = startAddress?.let { start ->
            destinationAddress?.let { destination ->
                if (start.cityCode == destination.cityCode) "1" else "2"
            } ?: "3"
        } ?: "3"
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_CREATE_JOURENEY_BUTTON,
            "user_new_id" to ImManager.getUserId(),
            "pending_status" to pendingCount.toString(),
            "route_type" to routeType,
            "destination_recommend" to destinationRecommendFlag,
            "departure_place_input" to departurePlaceInput,
            "destiny_input" to destinyInput,
            "departure_time_modify" to departureTimeModify
        )
    }

    /**
     * Serialises value to JSON and writes it on the IO dispatcher into the handle for the current
     * context.
     */
    private suspend inline fun <reified T> saveCache(cacheKey: String, value: T) {
        withContext(Dispatchers.IO) {
            HitchSPConfig.getCreateSpHandle(context).putString(cacheKey, JsonUtils.toJson(value))
        }
    }

    /**
     * Puts the stored selection back for one key: a departure also reloads the market data, and a
     * destination or start time only updates the page. The whole stored data is then written under
     * KEY_MATCH_SELECTED_LAST_ADDRESS. An unknown key only writes it.
     */
    private fun getRecoverInfo(cacheKey: String) {
        coroutine.launch {
            val recovered = lastSelectedData ?: return@launch
            when (cacheKey) {
                "departure" -> {
                    view.recoverInfo(recovered.lastSelectedAddressPost, "departure")
                    view.refreshMarketData(recovered.lastSelectedAddressPost?.cityCode ?: "")
                }
                "destination" -> view.recoverInfo(recovered.lastSelectedAddressTo, "destination")
                "start_time" -> view.recoverInfo(recovered.lastSelectedTimePost, "start_time")
            }
            context?.let {
                HitchSPConfig.getCreateSpHandle(it).putString(
                    HitchSPConfig.KEY_MATCH_SELECTED_LAST_ADDRESS,
                    JsonUtils.toJson(recovered)
                )
            }
        }
    }

    /**
     * The all-cities title or a null address reloads the unfiltered across-city list, and any
     * other address searches by its city. The panels are closed in every case.
     */
    private fun updateAddress(newAddress: HitchDriverMainAddress?) {
        if (newAddress != null) {
            if (newAddress.address == getString(R.string.hitch_order_filter_all_city_title)) {
                reloadMatchList()
            } else {
                searchByCity(newAddress)
            }
            view.showText(newAddress.address)
        } else {
            reloadMatchList()
            val fallback = getString(R.string.hitch_order_filter_all_city_title)
            view.showText(fallback)
        }
        hideAddressPanel()
    }

    /**
     * The "all in area" label sends an empty city name, so the type 2 request covers the whole
     * district. A null adCode is sent as "".
     */
    private fun applyAddress(address: HitchDriverMainAddress) {
        val cityName = if (context.getString(R.string.hitch_discover_area_all) == address.address) {
            ""
        } else {
            address.address
        }
        getMatchData(2,
            param2 = RequestType2Param(cityCode = "", adCode = address.adCode ?: "", cityName = cityName, filters = filters)
        )
    }

    /**
     * Saves the across-city city under KEY_MATCH_SELECTED_LAST_ADDRESS with nearby mode off.
     */
    private fun applyAcrossAddress(address: HitchDriverMainAddress) {
        val data = DriverLastSelectedData().apply {
            setNearPax(false)
            lastCitySelectedAcrossCity = address
        }
        context?.let {
            HitchSPConfig.getCreateSpHandle(it).putString(HitchSPConfig.KEY_MATCH_SELECTED_LAST_ADDRESS, JsonUtils.toJson(data))
        }
    }

    /**
     * Logs the filter click with the label "0+" + the all text + "+" + count. For example, with
     * allOrderTotal 35 it ends in "+35".
     */
    private fun setPassengerMode(all: Boolean) {
        val count = if (all) allOrderTotal else acrossCityCount
        val label = StringBuilder().apply {
            append("0")
            append("+")
            append(context.getString(R.string.hitch_all))
            append("+")
            append(count.toString())
        }.toString()
        trackFilterClick(all, label)
    }
    internal var cityFilterType: Int = 0
    private var selectedIndex: Int = 0

    // Journeys whose list item has already been reported as exposed
    private val journeyKeySet: HashSet<String> by lazy { HashSet<String>() }

    /**
     * Shows loading, then loads across-city discover data when view.isLoading() is false and
     * in-city data otherwise. A need-login code sends the driver to login and passes its message
     * on to the error. The result code is logged in every case.
     */
    suspend fun loadDiscoverDataForNewUser() {
        view.showLoading()
        if (!view.isLoading()) {
            val request = DriverDiscoverRequest().apply {
                crossCity = 1
                journeyTypeList = getAllTypes().toList()
            }
            val response = HitchDriverRepo.getDriverDiscoverAcrossCity(request)
            view.hideLoading()
            var errorMsg = ""
            if (response.isSuccess) {
                showNewUserAcrossCity(response.data)
            } else {
                if (response.code == PlugInUtil.getNeedLoginCode()) {
                    PlugInUtil.gotoLogin(context, response.msg, 1)
                    errorMsg = response.msg ?: ""
                }
                view.onServerError(false, errorMsg)
            }
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,
                    "code" to "${response.code}",
                    "errorMessage" to (response.msg ?: ""))
        } else {
            val request = DriverDiscoverRequest().apply {
                crossCity = 0
                journeyTypeList = getAllTypes().toList()
            }
            val response = HitchDriverRepo.getDriverDiscoverInCity(request)
            view.hideLoading()
            var errorMsg = ""
            if (response.isSuccess) {
                showNewUserInCity(response.data)
            } else {
                if (response.code == PlugInUtil.getNeedLoginCode()) {
                    PlugInUtil.gotoLogin(context, response.msg, 1)
                    errorMsg = response.msg ?: ""
                }
                view.onServerError(false, errorMsg)
            }

            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,
                    "code" to "${response.code}",
                    "errorMessage" to (response.msg ?: ""))
        }
    }

    /**
     * Builds the district list of the across-city city named by data. It returns without showing
     * anything when discover data or that city is missing. The "all" entry is checked only when
     * this city is the selected one and the zone is "all".
     */
    fun showCityAddressList(isInCity: Int, data: HitchDriverMainAddress) {
        val list: ArrayList<HitchDriverMainAddress> = ArrayList()
        val cityData = discoverAcrossCity?.citywidePassengers ?: return
        // 根据城市名称，获取区域列表
        val dataOfCity = cityData.find {
            data.address == it.cityName
        } ?: return
        dataOfCity.let {
            val first = HitchDriverMainAddress().apply {
                address = context.getString(R.string.hitch_all)
                orderNum = it.total
                adCode = ""
                cityCode = dataOfCity.cityCode
                isChecked = data.address == cityAddress?.address && address == zoneAddress?.address
            }
            list.add(first)
            it.itemList?.let { itemList ->
                for (item in itemList) {
                    val second = HitchDriverMainAddress().apply {
                        address = item.adName
                        orderNum = item.count
                        adCode = item.adCode
                        cityCode = dataOfCity.cityCode
                        isChecked = address == zoneAddress?.address
                    }
                    list.add(second)
                }
            }
        }
        // 展示
        view.showDriverMainAddresses(isInCity, data, list)
    }

    /**
     * Each key (journeyId followed by requestType) is logged once per presenter. For example,
     * journey "J" from request type 3 uses "J3", so the same journey from type 2 is logged
     * separately.
     */
    fun trackMatchOrderExpose(index: Int, item: HitchMatchDriverEntity) {
        val orderInfo = item.orderInfo ?: return
        val orderId = orderInfo.journeyId + orderInfo.requestType
        if (!journeyKeySet.contains(orderId)) {
            if (orderInfo.journeyType == 2) {
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_SEEK_LIST_HBIRD_ORDER,
                        "hbird_order_show_source" to if (view.isLoading()) "8" else "9",
                        "sub_biz_type" to if (orderInfo.subBizType == 101) "2" else "1")
            } else if (orderInfo.journeyType == 4) {
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_HOMEPAGE_RECOMMEND_TAXI,
                        "orderId" to orderInfo.journeyId)
            } else {
                // hashMapOf keeps the later of the two driv_journey_guid entries, so the driver
                // journey guid is what gets sent.
                HitchUbt.trackExposeHash(if (view.isNetworkAvailable()) HitchExposeUbtLogValues.HITCH_DRIVER_MATCH_ORDER_ITEM_EXPOSE else HitchExposeUbtLogValues.HITCH_DRIVER_NEW_PAGE_EXPOSE,
                        hashMapOf(
                                "driv_journey_guid" to "",
                                "card_rank" to (index + 1).toString(),
                                "rank" to (index + 1).toString(),
                                "source" to if (view.isLoading()) "2" else "3",
                                "user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserGuid() ?: ""),
                                "city_tab_type" to if (view.isLoading()) "1" else "2",
                                "pax_journey_guid" to orderInfo.journeyId,
                                "chosen_filter" to when (nearbyFilterType) {
                                    2 -> "3"
                                    3 -> "4"
                                    4 -> "2"
                                    else -> "1"
                                },
                                "drive_route_list_source" to "",
                                "exclusive_price" to orderInfo.price.toString(),
                                "business_type" to "",
                                "journey_type" to "${orderInfo.journeyType}",
                                "driverPlanStartTime" to (matchDriverInfo?.driverStartTime ?: ""),
                                "start_start_distance" to orderInfo.startDistance,
                                "earliest_plan_start_time" to orderInfo.startPlanStartTime,
                                "carpool_before_reply_list_source" to "",
                                "latest_plan_start_time" to orderInfo.endPlanStartTime,
                                "shared_price" to orderInfo.driverProPoolFarePrice.toString(),
                                "end_end_distance" to orderInfo.endDistance,
                                "driv_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),
                                "passenger_start_address" to (orderInfo.startAddr?.shortAddr
                                        ?: orderInfo.startAddr?.longAddr ?: ""),
                                "passenger_end_address" to (orderInfo.endAddr?.shortAddr
                                        ?: orderInfo.endAddr?.longAddr ?: ""),
                                "carpool_before_after_list_source" to "",
                                "session_id" to "",
                                "hitch_rate" to (orderInfo.hitchPercent.takeIf { it > 0.0 }?.toString()
                                        ?: "")))
            }
            journeyKeySet.add(orderId)
        }
    }

    /**
     * The address is stored before the switch, even for states 0 and 1 with null. State 2 shows
     * the address with a city prefix when its city differs from the geocoded departure. A null
     * address in state 2 returns without updating the text.
     */
    fun onStartAddressUpdated(locationState: Int, address: HitchRouteAddress?) {
        startAddress = address
        when (locationState) {
            0 -> {
                view.showIndexedText(locationState,
                        context?.getString(R.string.hitch_start_location_loading)
                                ?: "正在获取出发地点...")
            }
            1 -> {
                view.showIndexedText(locationState,
                        context?.getString(R.string.hitch_start_location_load_failed)
                                ?: "位置获取失败，请手动输入")
            }
            2 -> {
                address ?: return
                view.showIndexedText(locationState,
                        buildDestinationText(
                                address.cityCode != startAddress2?.cityCode,
                                address.cityName ?: "",
                                address.shortAddress ?: ""))
            }
        }
    }

    /**
     * Stores the rank type for the chosen tab and reloads discover data, asking for the
     * across-city tracking only from the city tab. Rank types 1, 2 and 3 are logged as "0", "1"
     * and "2", and any other as "3".
     */
    fun onRankTabClicked(rankType: Int, isNearby: Boolean) {
        val source: Int
        if (isNearby) {
            nearbyFilterType = rankType
            source = 2
        } else {
            cityFilterType = rankType
            source = 3
        }
        loadDiscoverData(source == 3)

        val rankTypes = if (isNearby) "附近乘客" else "城际乘客"
        var type = when (rankType) {
            1 -> "0"
            2 -> "1"
            3 -> "2"
            else -> "3"
        }
        val source2 = "2"
        if (isNearby && rankType == 3 && isFilterGray) {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_MINDISTANCE)
        } else {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_RANK_TYPE,
                    "rank_type" to type,
                    "tab" to rankTypes,
                    "pageEntry" to if (cacheKey == "0") "1" else source2)
        }
    }

    /**
     * The last touch point from updateTouchPoint, passed as clickX and clickY. getMatchData sets
     * both back to 0 at each call.
     */
    private var lastX = 0f
    private var lastY = 0f
    private var currentRouteAddress: HitchRouteAddress? = null

    /**
     * Cleared on every fresh (not load-more) getMatchData call.
     */
    private val driverIdSet: HashSet<String> by lazy { HashSet<String>() }

    private var isRefreshing2 = false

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
        // The page size and retry count are kept in fields before the skip check, so a skipped
        // call still overwrites them.
        this.countA = pageSize
        this.countB = retryCount

        this.lastX = 0F
        this.lastY = 0F

        // A canSkip request returns only when the last load finished and was of the same type.
        if (canSkip && loaded && data == matchIndex) {
            return
        }

        matchType = data

        // A body passed in wins, and otherwise the kept body is reused. Both may be null.
        val realParam2 = param2 ?: request2Param

        val realParam3 = param3 ?: request3Param

        /**
         * 切换城市后，重置地址
         */
        if (this.lastCityCode.isNotEmpty() && locationCityCode() != this.lastCityCode) {
            // After a city change the destination fields of both bodies are cleared, so a district
            // from the old city is not sent.
            realParam2?.endAdCode = ""
            realParam2?.endPoiName = ""
            realParam3?.endCityCode = ""
            realParam3?.endAdCode = ""
            this.setLoadingState()
        }

        // The location is read only when there is a body to put it on. With no body, "" is passed
        // to the fetch.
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
        // The type 3 body also takes the location's district and city codes as its start.
        realParam3?.let {
            it.lon = lon
            it.lat = lat
            it.adCode = locationAdCode()
            it.cityCode = locationCityCode()
        }

        // A fresh request restarts at page 1, hides the empty view unless isOpenMap is false, and
        // forgets the ids already listed. Load-more keeps the current page.
        if (!isRefresh) {
            pageIndex = 1
            if (isOpenMap) {
                view.hideEmptyView()
            }
            driverIdSet.clear()
        }
        // The page number is copied before launch, so a later call that changes pageIndex does not
        // change this fetch.
        val currentPage = pageIndex
        loaded = false
        matchIndex = -1
        coroutine?.launch {
            fetchMatchData(
                canSkip,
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
        this.startAddr = addr
    }

    /**
     * Example: main at index 0 named A with 12 orders and half at index 2 named B with 3 gives
     * "0+A+12,2+B+3".
     */
    fun trackAddresses(
        main: HitchDriverMainAddress?,
        index: Int,
        half: HitchDriverMainAddress?,
        index2: Int
    ) {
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

    /**
     * Stores the zone and commercial area, requests the nearby list for the commercial area and
     * saves both as the last nearby selection.
     */
    fun applyAddressSelection(
        mappedValue: HitchDriverMainAddress?,
        commercialData: HitchDriverMainAddress,
        destinationName: String
    ) {
        startAddr = mappedValue
        commercialAddress = commercialData
        applyAddress(commercialData)
        saveLastSelected(true, destinationName, mappedValue, commercialData)
    }

    /**
     * A type 3 request to the city and district of data, carrying the cross-city quick filters.
     */
    fun searchByCity(data: HitchDriverMainAddress, isAddRefresh: Boolean = false) {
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

    /**
     * Does nothing until a page has set matchDriverInfo. When the pre-check passes, the order is
     * shown and marked seen. When it fails, the current list type is reloaded without closing the
     * map. Without a context the order is shown at once.
     */
    fun bindMatchOrder(orderInfo: DriverMatchOrderInfo, index: Int, listSize: Int) {
        matchDriverInfo?.let {
            it.matchOrder = orderInfo
            it.type = matchType
            it.index = index
            it.sortType =
                if (matchType == 2) nearbyFilterType else cityFilterType
            // A hitch percent of 0 or less leaves the previous value in place.
            if (orderInfo.hitchPercent > 0) {
                it.hitchPercent = orderInfo.hitchPercent
            }
            context?.let { ctx ->
                PreCheckOrderDetailManager().preCheckOrderDetail(ctx,
                    arrayListOf(orderInfo.journeyId),
                    {
                        view.showMatchDriverInfo(it)
                        handleMatchOrder(orderInfo)
                    },
                    {
                        // Example: with matchPageIndex = 3, size is 20, which does not exceed the
                        // default max of 20, so 20 rows are reloaded. With 4 it is 30, over the
                        // cap, so only 10 are. Zero or fewer always becomes 10.
                        val size = (matchPageIndex - 1) * 10
                        // Without a config value the cap is 20.
                        val maxSize = MainConfigMgr.getMainConfig(ctx)?.pickOrderListMaxSize ?: 20
                        val result = if (size > maxSize) {
                            10
                        } else {
                            (matchPageIndex - 1) * 10
                        }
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
            trackOrderItem(orderInfo, index, listSize)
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

    /**
     * Checks or unchecks the cross-city quick filter at [index] and reloads the cross-city list
     * (type 3) with the filters now checked.
     */
    fun onQuickFilterCrossChecked(quickFilterList: ArrayList<*>, index: Int, isChecked: Boolean) {
        val filterInfos = ArrayList(quickFilterList.filterIsInstance<QuickFilterInfo>())
        // An index outside the list is ignored, and the filters are still applied as they stand.
        filterInfos.getOrNull(index)?.isChecked = isChecked
        applyQuickFilters(filterInfos, false)
    }

    /**
     * Example: checked items (type 1, code "5") and (type 2, code "x") plus one unchecked give the
     * filters ("1", 5) and ("2", 0), since a code that does not parse becomes 0.
     */
    fun applyQuickFilters(quickFilterList: ArrayList<QuickFilterInfo>, acrossCity: Boolean) {
        val filters = ArrayList<Filters>().apply {
            quickFilterList.forEach {
                if (it.isChecked) {
                    val addFilter = Filters()
                    addFilter.type = it.type.toString()
                    addFilter.code = it.code?.toIntOrNull() ?: 0
                    this.add(addFilter)
                }
            }
        }
        val type: Int
        if (acrossCity) {
            // acrossCity true stores the filters for type 2 bodies, and false stores them for type
            // 3 bodies. Either way the matching list is then reloaded.
            type = 2
            filters2 = filters
            this.request2Param?.filters = filters
        } else {
            type = 3
            this.filters = filters
            this.request3Param?.filters = filters
        }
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

    /**
     * Reloads the quick filters first. In-city, the zone becomes the hot-passengers entry, and
     * "all" sends no list request while any other area requests the nearby list. Across-city sets
     * the city, sets the zone to "all" when no address is selected, and reloads or searches. Both
     * save the choice.
     */
    fun selectAddress(isCity: Boolean, mappedAddress: HitchDriverMainAddress?) {
        this.loadFilterData()
        mappedAddress?.let {
            if (isCity) {
                this.startAddr = HitchDriverMainAddress().apply {
                    this.address = getString(R.string.hitch_discover_hot_passengers)
                }
                this.commercialAddress = mappedAddress

                if (mappedAddress.address == getString(R.string.hitch_all)) {
                    this.equalsIfEnabled()
                } else {
                    this.applyAddress(mappedAddress)
                }
                saveLastSelected(true, mappedAddress.address, getSelectedAddress(), mappedAddress)
            } else {
                this.setMainAddress(mappedAddress)
                if (!hasSelectedAddress()) {
                    this.zoneAddress = HitchDriverMainAddress().apply { address = getString(R.string.hitch_all) }
                }

                if (mappedAddress.address == getString(R.string.hitch_all)) {
                    this.reloadMatchList()
                } else {
                    this.searchByCity(mappedAddress)
                }

                saveLastSelected(
                    false,
                    mappedAddress.address,
                    across = mappedAddress,
                    zoneForAcross = zoneAddress
                )
            }
        }
    }

    /**
     * Saves the full current selection first. In-city requests the nearby list with loading.
     * Across-city in a compliance city restores the city from the across-city key on refresh, and
     * every path ends in a request.
     */
    fun selectDestination(isCity: Boolean, destinationName: String, isRefresh: Boolean) {
        saveLastSelected(
            isCity, destinationName,
            this.startAddr,
            this.commercialAddress,
            this.cityAddress,
            this.selectedAddress
        )

        if (isCity) {
            requestNearbyOrders(false, true, lastX.toString(), lastY.toString())
        } else {
            if (this.acrossCityGray) {
                if (isRefresh) {
                    HitchSPConfig.getCreateSpHandle(context)
                        .getString(HitchSPConfig.driverMainNewAcrossCityKey(), "")
                        .let { json ->
                            val jo = JsonUtils.fromJson(
                                json,
                                DriverLastSelectedData::class.java
                            )
                            if (jo != null) {
                                val codeTxt = jo.lastCitySelectedAcrossCity?.cityCode ?: ""
                                val param = RequestType3Param(
                                    endCityCode = codeTxt,
                                    endAdCode = ""
                                )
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
                // In compliance cities the restored or current city is also saved under
                // KEY_MATCH_SELECTED_LAST_ADDRESS.
                this.cityAddress?.let { applyAcrossAddress(it) }
            } else {
                refreshRequest(true)
            }
        }
    }

    /**
     * getGeocodeSearchResult sets it to "1" when the A/B flag is off. It is reported as
     * destination_recommend.
     */
    var destinationRecommendFlag: String? = null

    /**
     * The across-city district. selectZone, selectAddress and getGrayResult set it, and
     * showCityAddressList checks entries against it.
     */
    private var zoneAddress: HitchDriverMainAddress? = null

    private var filterList: ArrayList<Filters>? = null

    private var mainConfigInfo: MainConfigInfo? = null

    /**
     * 加载司机发现页数据（同城或跨城）
     */
    fun loadDiscoverData(needUbtAcross: Boolean = false, isArea: Boolean = false) {
        view.showLoading()
        coroutine?.launch {
            // view.isInCity() picks the discover request: false loads across-city data into the
            // city or area panel, and true loads in-city data.
            if (!view.isInCity()) {
                val request = DriverDiscoverRequest().apply {
                    crossCity = 1
                    journeyTypeList = getAllTypes().toList()
                }
                val response = HitchDriverRepo.getDriverDiscoverAcrossCity(request)
                view.hideLoading()
                if (response.isSuccess && response.data != null) {
                    setDiscoverAcrossCity(response.data)
                    if (isArea) {
                        showAreaFilter()
                    } else {
                        showCityFilter()
                    }
                } else {
                    var errorMessage = ""
                    // Only the plugin error code gets the error handling and message. Any other
                    // failure just clears the data and shows the empty view with "".
                    if (response.code == PlugInUtil.getPlugInErrorCode()) {
                        PlugInUtil.handlePlugInError(context, response.msg, 1)
                        errorMessage = response.msg ?: ""
                        view.onServerError(msg = errorMessage)
                    }
                    setDiscoverAcrossCity(null)
                    view.showDestinationEmptyView(errorMessage)
                }
                if (needUbtAcross) {
                    setLoadingState(false)
                }
                HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,
                        "code" to response.code.toString(),
                        "errorMessage" to (response.msg ?: "")
                )
            } else {
                val request = DriverDiscoverRequest().apply {
                    crossCity = 0
                    journeyTypeList = getAllTypes().toList()
                }
                val response = HitchDriverRepo.getDriverDiscoverInCity(request)
                view.hideLoading()
                if (response.isSuccess && response.data != null) {
                    setDiscoverInCity(response.data)
                    updateDiscoverAddressList()
                } else {
                    var errorMessage = ""
                    if (response.code == PlugInUtil.getPlugInErrorCode()) {
                        PlugInUtil.handlePlugInError(context, response.msg, 1)
                        errorMessage = response.msg ?: ""
                        view.onServerError(msg = errorMessage)
                    }
                    setDiscoverInCity(null)
                    view.showDestinationEmptyView(errorMessage)
                }
                HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,
                        "code" to response.code.toString(),
                        "errorMessage" to (response.msg ?: "")
                )
            }
        }
    }

    /**
     * 判断本地缓存中的出发时间是否有效（缓存时间在 30 分钟内）
     */
    fun isStartTimeCacheFresh(cache: LastStartTimeCache): Boolean {
        // 当前时间 与 缓存中保存的时间差
        val diff = System.currentTimeMillis() - cache.timestamp.toLongOrDefault(0L)
        // Example: a nonzero start time saved 10 minutes ago is fresh, and one saved 31 minutes
        // ago is not. A timestamp in the future gives a negative diff, and a start time of "0" or
        // text that does not parse also fails.
        return cache.startTime.toLongOrDefault(0L) != 0L && 0L <= diff && diff <= 30 * 60 * 1000L
    }

    fun updateSelectedAddress(address: HitchDriverMainAddress?) {
        selectedAddress = address
    }

    /**
     * Stores the city and zone and searches that zone with isAddRefresh set. It saves the pair as
     * the last across-city selection.
     */
    fun selectZone(address: HitchDriverMainAddress?, zoneData: HitchDriverMainAddress, destinationName: String) {
        cityAddress = address
        zoneAddress = zoneData
        searchByCity(zoneData, true)
        saveLastSelected(false, destinationName, across = address, zoneForAcross = zoneData)
    }

    fun selectDistricts(list: ArrayList<HitchDriverMainAddress>) {
        // Reads list[0] first, so the list must have at least one entry. An "all" first entry
        // searches the whole city. Otherwise every entry's adCode is sent (nulls dropped) with the
        // first entry's city code.
        if (list[0].address == getString(R.string.hitch_all)) {
            cityAddress?.let {
                searchByCity(it)
            }
        } else {
            val adCodeList = ArrayList<String?>()
            for (address in list) {
                adCodeList.add(address.adCode)
            }
            val cityCode = list[0].cityCode
            requestOrders(3, requestParam = RequestType3Param(endCityCode = cityCode ?: "", filters = filters, endAdCodeList = ArrayList(adCodeList.filterNotNull())))
        }
    }

    /**
     * Loads the across-city list (type 3) again with the request body last used.
     */
    fun refreshRequest(showLoading: Boolean) {
        requestOrders(3, needLoading = showLoading, requestParam = request3Param)
    }

    /**
     * Requests match list [type] with [requestParam] (or the body last used) at the touch point.
     */
    private fun requestOrders(
        type: Int,
        isRefresh: Boolean = false,
        needLoading: Boolean = false,
        x: String = lastX.toString(),
        y: String = lastY.toString(),
        requestParam: RequestType3Param? = null
    ) {
        if (needLoading) {
            view.showLoadingView()
        }
        getMatchData(type, isRefresh, param3 = requestParam, clickX = x, clickY = y)
    }

    /**
     * Requests the nearby (in-city, type 2) list at the touch point with the body last used.
     */
    private fun requestNearbyOrders(isRefresh: Boolean, needLoading: Boolean, x: String, y: String) {
        if (needLoading) {
            view.showLoadingView()
        }
        getMatchData(2, isRefresh, clickX = x, clickY = y)
    }

    fun reloadOrders(isRefresh: Boolean, needLoading: Boolean) {
        // Chooses the nearby list while requestType3Param is null and the across-city list
        // otherwise, both at the last touch point.
        if (requestType3Param == null) {
            requestNearbyOrders(isRefresh, needLoading, lastX.toString(), lastY.toString())
        } else {
            requestOrders(3, isRefresh = isRefresh, needLoading = needLoading, x = lastX.toString(), y = lastY.toString())
        }
    }

    /**
     * The destination tab's text: the short address, led by the city name when the trip leaves
     * the departure city.
     */
    private fun buildDestinationText(isCrossCity: Boolean, cityName: String, shortAddress: String): String =
        if (isCrossCity && cityName.isNotEmpty()) "$cityName $shortAddress" else shortAddress

    fun updateCityAddress(address: HitchDriverMainAddress?) {
        cityAddress = address
    }

    /**
     * Counts as cross-city when there is no start address. A null destination shows the "enter
     * destination" prompt as badge 1. Otherwise badge 2 shows the text, led by the city name when
     * the trip is cross-city.
     */
    fun updateDestination(address: HitchRouteAddress?) {
        destinationAddress = address
        val isCrossCity = if (startAddress != null) {
            startAddress?.cityCode != destinationAddress?.cityCode
        } else {
            true
        }
        if (destinationAddress == null) {
            view.showTabBadge(1, "输入你的目的地")
        } else {
            view.showTabBadge(2, buildDestinationText(isCrossCity, destinationAddress?.cityName
                    ?: "", destinationAddress?.shortAddress ?: ""))
        }
    }

    fun updateCrossCityFlag(flag: Boolean) {
        crossCityFlag = flag
    }

    /**
     * Only audit status -1 may publish. It needs a start and a destination, moves a missing or
     * too-early start time to the earliest allowed one, and publishes with 4 seats after the phone
     * check. Status 0, 2 and 4 show the matching audit dialog, and other values do nothing.
     */
    override fun clickButtonPublish() {
        val currentContext = context ?: return
        when (getAuditStatus()) {
            -1 -> {
                if (startAddress == null) {
                    view.showError("未获取当前位置，请输入出发地")
                    return
                }
                if (destinationAddress == null) {
                    view.showError("请输入目的地")
                    return
                }
                val publishContext = context ?: return
                var destinationTime = HitchPublishTimeManager.getEarliestStartTime(publishContext, getMainConfig(),
                        startAddress?.cityCode == destinationAddress?.cityCode, false)
                        .withSecondOfMinute(0).withMillisOfSecond(0)
                // 向上取整到 5 分钟
                if (destinationTime.minuteOfHour % 5 != 0)
                    // Rounds up to five minutes: 10:12 becomes 10:15. A chosen 10:00 is then
                    // replaced with 10:15, and departureTimeModify becomes "2".
                    destinationTime = destinationTime.plusMinutes(5 - destinationTime.minuteOfHour % 5)
                // A time of 0 or text that does not parse becomes null, which counts as too early.
                val selectedTime = cityName.toLongOrDefault(0L).let { if (it == 0L) null else it }
                if (selectedTime?.let { DateTime(it).millis < destinationTime.millis } ?: true) {
                    view.showError("超过可发布最早时间，已自动变更")
                    cityName = destinationTime.millis.toString()
                    departureTimeModify = "2"
                }
                withPhoneVerification(true) {
                    // If cityName is zero or unparsable when this runs, no route is requested
                    // and neither callback fires.
                    val start = cityName.toLongOrDefault(0L).let { if (it == 0L) null else it }
                    if (start != null) {
                        requestRoute(startAddress, destinationAddress, DateTime(start).toString("yyyy-MM-dd HH:mm")
                                ?: "", 4, 0, success = { startMatchDriverActivity(it.data, true) }, fail = { driverPublishFail(it.code, it.msg, null, null) })
                    }
                }
            }
            0 -> {
                showAuditingDialog(currentContext)
            }
            2 -> {
                showAuditFailDialog(currentContext, onModifyClick = {
                    checkAndJumpToEditAudit(0)
                })
            }
            4 -> {
                showAddAuditDialog(currentContext, onAddClick = {
                    jumpToAddAuditInfo()
                })
            }
        }
    }
    var selectedMainAddress: HitchDriverMainAddress? = null
    var pageSource: String = ""
    var hasInitialized = false
    var listCount = 0

    /**
     * Throttled. Audit state -1 opens the POI search for the start through a coroutine, and
     * SearchAddressActivity is opened only when no coroutine scope exists. Other states show their
     * audit dialog. The departure click is logged in all cases.
     */
    override fun clickStartAddress() {
        throttleClick {
            val context = this@HitchDriverSuccessPresenterImplV1.context ?: return@throttleClick
            if (authState == -1) {
                val startName = startAddress?.shortAddress ?: ""
                //是否允许随便地址出发 默认可以
                val isOpenSfc = startAddress?.isOpenSfc ?: true
                val mode = if (cacheKey == "0") 15 else 16
                val job = coroutine?.launch { loadSearchHistory(1, startName, null, true) }
                if (job == null) {
                    SearchAddressActivity.startActivity(
                        context,
                        SearchType.START.type,
                        startName,
                        2,
                        true,
                        2,
                        null,
                        recommendInfo = null,
                        mode,
                        startAddress == null || !isOpenSfc,
                        isOpenSfc,
                        mode,
                        ubtSituation = 2
                    )
                }
            } else when (authState) {
                0 -> showAuditingDialog(context)
                2 -> {
                    showAuditFailDialog(context) { checkAndJumpToEditAudit(0) }
                }
                4 -> {
                    showAddAuditDialog(context) { jumpToAddAuditInfo() }
                }
            }
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_DEPARTURE,
                "pageEntry" to "${if (cacheKey == "0") 1 else 2}"
            )
        }
    }


    /**
     * Same flow for the destination. The search is seeded with the current start address, so
     * results centre on the departure. A place type that is unknown is sent as -1.
     */
    override fun clickEndAddress() {
        throttleClick {
            val context = this@HitchDriverSuccessPresenterImplV1.context ?: return@throttleClick
            if (authState != -1) {
                when (authState) {
                    0 -> {
                        showAuditingDialog(context)
                    }
                    2 -> {
                        showAuditFailDialog(context) { checkAndJumpToEditAudit(0) }
                    }
                    4 -> {
                        showAddAuditDialog(context) { jumpToAddAuditInfo() }
                    }
                }
            } else {
                //是否允许随便地址到达 默认可以
                val isOpenSfc2 = destinationAddress?.isOpenSfc ?: true
                val hisInfo = SearchHisInfo()
                hisInfo.name = startAddress?.shortAddress
                hisInfo.address = startAddress?.longAddress
                hisInfo.lat = startAddress?.lat?.toDoubleOrNull() ?: 0.0
                hisInfo.lng = startAddress?.lon?.toDoubleOrNull() ?: 0.0
                hisInfo.cityCode = startAddress?.cityCode
                hisInfo.cityName = startAddress?.cityName
                hisInfo.adCode = startAddress?.adCode
                hisInfo.recommend = startAddress?.recommend ?: false
                hisInfo.poiId = startAddress?.poiId
                hisInfo.addrType = startAddress?.addrType ?: -1
                val mode =
                    if (cacheKey == "0") 15 else 16
                val job = coroutine?.launch {  loadSearchHistory(2, "", hisInfo, false) }
                if (job == null ) {
                    SearchAddressActivity.startActivity(
                        context,
                        SearchType.END.type,
                        "",
                        2,
                        false,
                        2,
                        startRouteInfo = hisInfo,
                        recommendInfo = null,
                        mode,
                        true, isOpenSfc2,
                        mode,
                        ubtSituation = 2
                    )
                }
            }
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_DESTINATION,
                "pageEntry" to "${if (cacheKey == "0") 1 else 2}"
            )
        }
    }

    /**
     * Cancels the timer and saves the picked tab with the current time, which initSelectedTab
     * accepts for the rest of the day.
     */
    override fun clickTab(selectedIndex: Int) {
        currentTab = selectedIndex
        timer.cancel()
        coroutine?.launch {
            val key = HitchSPConfig.driverLastTabKey()
            val cache = LastSelectedTabCache().apply { tabIndex = selectedIndex }
            withContext(Dispatchers.IO) {
                saveCache(key, cache)
            }
        }
    }

    /**
     * After the phone check, builds the publish steps. onAction runs them in reverse: the log step
     * first, then the first-open check, the full-stop step when another auto publish is under way,
     * the car-bind check, and the publish itself last. Any audit state but -1 drops the steps and
     * shows the state's dialog.
     */
    override fun clickTopSearchPublish(autoPublishData: AutoPublishData) {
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
                            this
                        )
                    )
                }
                addAction(NoRecommendLogAction(hashCode(),
                    properties = hashMapOf<String, Any>().also {
                        // pageEntry is 1 in a compliance city, 0 on the in-city tab and 2
                        // otherwise. purpose is "1" or "2" for auth types 1 or 2, and is left out
                        // for any other type.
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
     * Reads the key from the default preference handle and parses its JSON. A missing key is
     * parsed as "".
     */
    inline fun <reified T> getCache(key: String): T? {
        val json = HitchSPConfig.defaultSpHandle.getString(key) ?: ""
        return JsonWrapper.fromJson(json, T::class.java)
    }

    /**
     * Hot passengers lists their places. Any other item looks up the district with that name and
     * lists an "all in area" entry followed by its places. selectedAddress() here reads startAddr,
     * while getSelectedAddress() reads the selectedAddress field.
     */
    fun refreshAreaList(data: HitchDriverMainAddress) {
        val areas = arrayListOf<HitchDriverMainAddress>()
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
            if (currentArea != null) {
                val cityArea = HitchDriverMainAddress()
                cityArea.address = context.getString(R.string.hitch_discover_area_all)
                cityArea.orderNum = currentArea.total
                cityArea.adCode = currentArea.adCode
                cityArea.adName = currentArea.adName
                cityArea.checked = data.address == getSelectedAddress()?.address && cityArea.address == selectedAddress()?.address
                areas.add(cityArea)
                currentArea.itemList?.forEach {
                    val currentAddress = HitchDriverMainAddress()
                    currentAddress.address = it.poiName
                    currentAddress.orderNum = it.count
                    currentAddress.adCode = currentArea.adCode
                    currentAddress.adName = currentArea.adName
                    currentAddress.checked = currentAddress.address == selectedAddress()?.address
                    areas.add(currentAddress)
                }
            }
        }
        view.showHistoryAddresses(areas)
    }

    /**
     * Configured minutes win. For example, at 10:07:40 with 30 minutes the time becomes 10:37:00
     * and then 10:40. Otherwise the publish time manager's earliest time is rounded the same way.
     * Without a context the current time is used with its seconds kept.
     */
    fun getEarliestStartTime(isSameCity: Boolean): DateTime {
        val training = mainConfig?.preOrderConfigInfo?.driverConfig?.run {
            if (isSameCity) {
                innerCityRecommendEarliestStartTime
            } else {
                crossCityRecommendEarliestStartTime
            }
        }
        if (training != null) {
            var startTime = DateTime().plusMinutes(training)
                .withSecondOfMinute(0).withMillisOfSecond(0)
            val roundSize = 5
            if (startTime.minuteOfHour % roundSize != 0) {
                startTime = startTime.plusMinutes(roundSize - startTime.minuteOfHour % roundSize)
            }
            return startTime
        }
        val earliestStartTime = context?.let {
            HitchPublishTimeManager.getEarliestStartTime(it, getMainConfig(), isSameCity, false)
                .withSecondOfMinute(0).withMillisOfSecond(0)
        } ?: DateTime()
        return if (earliestStartTime.minuteOfHour % 5 != 0) {
            earliestStartTime.plusMinutes(5 - earliestStartTime.minuteOfHour % 5)
        } else {
            earliestStartTime
        }
    }

    val routeAddressList: List<HitchRouteAddr>?
        get() = routeAddresses

    /**
     * bookingType and skipNoticeFlag are two of the conditions isIntercept checks.
     */
    private var bookingType = 0

    private var skipNoticeFlag = false

    private var tabPosition = 0

    val middleAddress: HitchDriverMainAddress?
        get() = commercialAddress

    fun setTabPosition(position: Int) {
        tabPosition = position
    }

    /**
     * Requests the nearby list with loading for this zone, saves it as the nearby selection and
     * logs the passenger-mode click.
     */
    fun setStartAddress(data: HitchDriverMainAddress) {
        startAddr = data
        requestNearbyOrders(false, true, lastX.toString(), lastY.toString())
        saveLastSelected(true, data.address, data)
        setPassengerMode(true)
    }

    /**
     * The text is stored as is. A value that fails to format leaves the notice unchanged, because
     * runCatching swallows the error.
     */
    fun updateDateText(text: String?) {
        cityName = text
        kotlin.runCatching {
            view.showNotice(HitchDateUtils.formatStartTime(cityName ?: "").replace(" ", ""))
        }
    }

    /** The start time picked last, as epoch millis in text (see updateDateText). */
    fun getFilterKey(): String? = cityName

    fun getHistoryTags(): ArrayList<String>? {
        return historyList
    }

    /** Whether districts of the across city are picked to filter the list by. */
    fun hasAreaFilter(): Boolean = !historyList.isNullOrEmpty()

    /**
     * Reloads the across-city list for this city as an add-refresh, saves it, and logs the
     * across-city passenger mode.
     */
    fun setEndAddress(data: HitchDriverMainAddress) {
        cityAddress = data
        reloadMatchList(true)
        saveLastSelected(false, data.address, across = data)
        setPassengerMode(false)
    }

    fun setSearchText(text: String) {
        val tab = if (view.isLoading()) "附近乘客" else "城际乘客"
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_QUICK_FILTER,
            "search_tag" to text,
            "pageEntry" to if (cacheKey == "0") "1" else "2",
            "tab" to tab
        )
    }

    fun getLastEntrance(): String? {
        return destinyInput
    }

    /**
     * The departure the driver's journey starts from, as the last geocode result gave it.
     */
    val departureAddress: HitchRouteAddress?
        get() = startAddress2

    /**
     * Records how the destination was entered ("destiny_input" in the journey tracking).
     */
    fun setOriginName(value: String) {
        destinyInput = value
    }

    /**
     * Records how the departure was entered ("departure_place_input" in the journey tracking).
     */
    fun setOriginCode(value: String) {
        departurePlaceInput = value
    }

    fun setAutoPublishing(on: Boolean) {
        autoPublishing = on
    }

    /**
     * Marks the match data as loaded or not; a page that is not loaded is fetched again on the
     * next request instead of being skipped.
     */
    fun setLoading(isLoaded: Boolean) {
        loaded = isLoaded
    }

    /**
     * Both branches request the nearby list at the last touch point.
     */
    fun refreshByCity(isRefresh: Boolean = false) {
        if (request2Param == null) {
            requestNearbyOrders(isRefresh, false, lastX.toString(), lastY.toString())
        } else {
            getMatchData(2, isRefresh = isRefresh, clickX = lastX.toString(), clickY = lastY.toString())
        }
    }

    fun getLastTabFlag(): String? {
        return destinationRecommendFlag
    }

    /**
     * Stores the geocoded departure. With the cross-city flag set, a start address cached in the
     * last 30 minutes wins (origin "2"). Otherwise the geocode result is used, or the failure text
     * when it is null. The flag is then cleared, and destinations and orders are reloaded.
     */
    override fun getGeocodeSearchResult(hitchRouteAddress: HitchRouteAddress?) {
        super.getGeocodeSearchResult(hitchRouteAddress)
        startAddress2 = hitchRouteAddress
        if (crossCityFlag) {
            val key = HitchSPConfig.driverLastStartAddressKey()
            val defaultData = HitchSPConfig.defaultSpHandle.getString(key) ?: ""

            // A cached start address is only reused within 30 minutes.
            val last = JsonWrapper.fromJson(defaultData, LastAddressCache::class.java)?.takeIf {
                // Example: saved 20 minutes ago it is reused, and 40 minutes ago it is not. A
                // future timestamp gives a negative span and is also dropped.
                val span = System.currentTimeMillis() - it.timestamp.toLongOrDefault(0L)
                it.address != null && span in 0L..(30 * 60 * 1000L)
            }

            if  (last != null) {
                onStartAddressUpdated(2, last.address)
                setOriginCode("2")
            } else {
                if (startAddress2 != null) {
                    onStartAddressUpdated(2, hitchRouteAddress)
                } else {
                    onStartAddressUpdated(1, null)
                }
                setOriginCode("1")
            }
        } else {
            if (hitchRouteAddress != null) {
                onStartAddressUpdated(2, hitchRouteAddress)
            } else {
                onStartAddressUpdated(1, null)
            }
            destinationRecommendFlag = "1"
        }
        crossCityFlag = false
        getRecommendDestinations()
        reloadOrders(true, false)
    }

    fun getLoadingJob(): Deferred<Boolean>? {
        return loadingJob2
    }

    /**
     * An empty list gets no banners. The first call fetches the market config and caches it, and
     * later calls reuse the cached response at once.
     */
    override fun getMatchBanners(orderList: List<HitchMatchDriverEntity>) {
        if (orderList.isEmpty()) return
        val job = marketInfoResponse ?: run {
            coroutine.launch {
                val response = HitchMarketRepo.getMainPageOperationConfig(
                    context ?: return@launch, 2, false
                )
                marketInfoResponse = response
                handleMarketInfo(marketInfoResponse, orderList)
            }
            return
        }
        handleMarketInfo(job, orderList)
    }

    /**
     * Sets the across-city city, searches it, and saves it under both the guide key and the match
     * key.
     */
    fun setSelectedAcrossAddress(data: HitchDriverMainAddress) {
        cityAddress = data
        searchByCity(data)
        saveLastSelected(false, data.address, across = data)
        applyAcrossAddress(data)
    }

    fun trackPullRefresh(inCity: Boolean) {
        val tab = if (inCity) "附近乘客" else "城际乘客"
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_UP_AND_REFRESH,
            "pageEntry" to if (cacheKey == "0") "1" else "2",
            "tab" to tab
        )
    }

    fun isCrossCityFlag(): Boolean {
        return crossCityFlag
    }

    fun pageIndex(): Int {
        return pageIndex
    }

    fun trackFuzzySearchExpose(inCity: Boolean) {
        val tab = if (inCity) "附近乘客" else "城际乘客"
        val count = if (inCity) allOrderTotal else acrossCityCount
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_FUZZY_SEARCH,
            "pax_journey_num" to count.toString(),
            "pageEntry" to if (cacheKey == "0") "1" else "2",
            "tab" to tab
        )
    }

    /**
     * The order matters. The city monitor and phone check are set up first, then the map moves and
     * geocodes the start. After that the timer, tab and start time are restored before the
     * destination recommendations and the cached destination are loaded. The location fields are
     * filled last.
     */
    override fun init() {
        super.init()

        if (localCityInfo == null) {
            // Created only while no city info is held, so a later init keeps the first monitor.
            cityMonitor = (context as? AppCompatActivity)?.let { PlatformCityMonitor(it) }
        }
        localCityInfo = cityMonitor?.getLocalCityInfo()

        // The phone verification check is started only once, and the flag stays set afterwards.
        if (!isRefreshing) {
            coroutine?.let {
                setLoadingJob(phoneVerification.checkPhoneVerificationAsync(it))
                isRefreshing = true
            }
        }

        coroutine?.launch(Dispatchers.Main) { context?.let { setMainConfig(MainConfigMgr.getMainConfig(it)) } }
        moveMapToCity()
        timer.start()
        initSelectedTab()
        restoreLastStartTime()
        getRecommendDestinations()
        restoreLastAddress()
        initLocationSetting()
    }

    override fun initEntrance(entrance: String?) {
        cacheKey = entrance ?: DEFAULT_CACHE_KEY
    }

    /**
     * Example: announce type 0, booking type 1, auth type 3 and no skip flag gives true. Any one
     * of these being different gives false.
     */
    override fun isIntercept(): Boolean {
        return marketAnnounceType != 1
                && bookingType == 1
                && orderStatus == 3
                && !skipNoticeFlag
    }

    fun getTimer(): HitchTimer {
        return timer
    }

    /**
     * Clears every filter, body, address and discover result and sets both rank types to 1. With
     * flag true, the matching "all" title is saved as the last selection for the current tab.
     */
    fun resetFilters(flag: Boolean) {
        lastCityCode = getLocationCityCode()
        lastLocationName = getLocationName()
        filters2 = null
        filters = null
        request2Param = null
        request3Param = null
        startAddress = null
        commercialAddress = null
        cityAddress = null
        selectedAddress = null
        nearbyFilterType = 1
        cityFilterType = 1
        discoverInCity = null
        discoverAcrossCity = null

        view.showLoadingView()
        if (flag) {
            val isInCity = view.isLoading()
            val text = if (isInCity) {
                getString(R.string.hitch_match_discover_all)
            } else {
                if (acrossCityGray) {
                    getString(R.string.hitch_order_filter_all_city_title)
                } else {
                    getString(R.string.hitch_match_discover_all)
                }
            }
            saveLastSelected(isInCity, text)
        }
    }

    fun isLoaded(): Boolean {
        return loaded
    }

    fun getMainConfig(): MainConfigInfo? {
        return mainConfig
    }

    override fun onDestroy() {
        // The timer is cancelled before the base presenter's cleanup runs.
        timer.cancel()
        super.onDestroy()
    }

    fun isInCityFlag(): Boolean {
        return inCityFlag
    }

    fun isAcrossCityGray(): Boolean {
        return acrossCityGray
    }

    fun selectedAddress(): HitchDriverMainAddress? {
        return startAddr
    }

    fun getCityAddress(): HitchDriverMainAddress? {
        return cityAddress
    }

    /**
     * Sets the across-city address the list is filtered by.
     */
    private fun setMainAddress(address: HitchDriverMainAddress?) {
        cityAddress = address
    }

    override fun updateTouchPoint(touchX: Float, touchY: Float) {
        lastX = touchX
        lastY = touchY
    }

    fun getSelectedAddress(): HitchDriverMainAddress? {
        return selectedAddress
    }

    fun hasSelectedAddress(): Boolean = selectedAddress != null

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    /** The list type being sorted by a click; -1 once the response is in. */
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    /** Marks a sort request started by a click as running or done. */
    fun updateSortOrder(isSorting: Boolean) {
        isRefreshing = isSorting
    }

    fun setRequestType2Param(param: RequestType2Param?) {
        request2Param = param
    }

    fun setRequestType3Param(param: RequestType3Param?) {
        request3Param = param
    }


    /** The action button of a match row opens the order as a tap on the row does. */
    fun onOrderAction(position: Int, item: HitchMatchDriverEntity) {
        // Falls back to the order inside the recommended entry. With neither, nothing happens.
        val order = item.getOrderInfo() ?: item.getRecommendOrderInfo()?.orderInfo ?: return
        bindMatchOrder(order, position, listCount)
    }

    /** Moves the map to [latLng] (a missing point leaves it where it is) and looks up the place there as the start. */
    private fun moveToLatLng(latLng: LatLng?) {
        helper.moveToLatLng(hitchMap, latLng)
        geocodeSearch(latLng, "")
    }

    /** Closes the open address and filter panels of the page. */
    private fun hideAddressPanel() {
        view.hideAddressPanel()
    }

    /** Shows the page's loading view while [loading], and hides it after. */
    private fun setLoadingState(loading: Boolean = true) {
        if (loading) view.showLoadingView() else view.hideLoading()
    }

    /** Puts a recovered departure or destination back on the page. */
    private fun HitchDriverSuccessPresenterNew.View.recoverInfo(address: HitchRouteAddress?, key: String) {
        if (key == "departure") onStartAddressUpdated(2, address) else updateDestination(address)
    }

    /** Puts a recovered start time (epoch millis as text) back on the page. */
    @Suppress("UNUSED_PARAMETER")
    private fun HitchDriverSuccessPresenterNew.View.recoverInfo(startTime: String?, key: String) {
        updateDateText(startTime)
    }

    /** Reloads the market config (banners, announces) for the recovered departure city. */
    @Suppress("UNUSED_PARAMETER")
    private fun HitchDriverSuccessPresenterNew.View.refreshMarketData(cityCode: String) {
        marketInfoResponse = null
        cityChanged = true
        loadDiscoveryCache()
    }

    /** The audit state the page set: -1 lets the driver publish and search, 0, 2 and 4 are audit states. */
    private var authState: Int = -1

    fun setInterceptStatus(status: Int) {
        authState = status
    }

    private fun getAuditStatus(): Int = authState

    /** Drops the queued publish steps and shows the dialog of the current audit state. */
    private fun authState() {
        publishSteps.clear()
        val ctx = context ?: return
        when (authState) {
            0 -> showAuditingDialog(ctx)
            2 -> showAuditFailDialog(ctx) { checkAndJumpToEditAudit(0) }
            4 -> showAddAuditDialog(ctx) { jumpToAddAuditInfo() }
        }
    }

    /** The driver's auth type as stored under driverAuthTypeKey (held in orderStatus). */
    private val authType: Int
        get() = orderStatus

    /**
     * Tab 0 (TAB_IN_CITY) is in-city mode, and any other tab is across-city.
     */
    private fun getUiMode(): Int = if (currentTab == TAB_IN_CITY) MODE_IN_CITY else MODE_ACROSS_CITY

    /** The steps of the publish run; onAction runs the last queued first. */
    private val publishSteps = ArrayList<PublishChainStep>()

    private fun addAction(step: PublishChainStep) {
        publishSteps.add(step)
    }

    /** Runs the queued steps, last queued first, until one of them stops the run; the queue is emptied. */
    private fun onAction() {
        // The steps are reversed and the queue is emptied before running, so steps added during
        // the run go to a new queue. For example, queued A, B, C run as C, B, A, and if B returns
        // false then A does not run.
        val steps = publishSteps.reversed()
        publishSteps.clear()
        for (step in steps) {
            if (!step.run(this)) break
        }
    }

    /** The hash of the auto publish under way, 0 with none. */
    private var autoPublishId = 0

    /** Runs [block] when an auto publish other than [id] is still under way. */
    private fun doIfOtherAutoPublish(id: Int, block: () -> Unit) {
        // Example: with no publish under way (0) the block never runs, and with 55 under way, id
        // 77 runs it.
        if (autoPublishId != 0 && autoPublishId != id) block()
    }

    private var driverPublishOpened = false

    /** On the page's first publish, queues the step [block] gives for the page (the view's lifecycle). */
    private fun firstOpenDriverPublish(block: LifecycleOwner.() -> PublishChainStep?) {
        // The flag is set before the view check, so a view that is not a LifecycleOwner still uses
        // up the first open.
        if (driverPublishOpened) return
        driverPublishOpened = true
        val owner = view as? LifecycleOwner ?: return
        owner.block()?.let { addAction(it) }
    }

    /**
     * Publishes the route a top search handed over, at the chosen start time or, when that is
     * missing or earlier than allowed, at the earliest one.
     */
    internal fun publishSearchedRoute(data: AutoPublishData) {
        // Example: earliest 10:15 and chosen 10:00 publishes at 10:15, while a chosen 11:00 is
        // kept. The run is recorded in autoPublishId and cleared on either outcome. A failure
        // passes the response's common alert, parsed as ErrorDialogData.
        val earliest = getEarliestStartTime(data.startAddress?.cityCode == data.endAddress?.cityCode).millis
        val chosen = cityName.toLongOrDefault(0L)
        val start = if (chosen != 0L && chosen >= earliest) chosen else earliest
        autoPublishId = data.hashCode()
        requestRoute(data.startAddress, data.endAddress, DateTime(start).toString("yyyy-MM-dd HH:mm"), 4, 0,
            success = {
                autoPublishId = 0
                startMatchDriverActivity(it.data, true)
            },
            fail = {
                autoPublishId = 0
                driverPublishFail(it.code, it.msg, data, it.data?.commonAlert?.let { alert -> JsonWrapper.fromJson(alert, ErrorDialogData::class.java) })
            })
    }

    companion object {
        const val MODE_IN_CITY = 0
        const val MODE_ACROSS_CITY = 1
        //兼容合规开城
        private const val COMPLIANCE_OPEN_CITY_KEY  = "compliance.open.city.key"
        /**
         * Five minutes in milliseconds, 300000.
         */
        private const val TIMER_INTERVAL_MS = 1000 * 60 * 5L
        // 定位时间间隔 半小时
        private const val LOCATION_INTERVAL_MS = 1000 * 60 * 30L
        // 接口刷新时间间隔 半小时
        private const val REFRESH_INTERVAL_MS = 1000 * 60 * 30L

        /**
         * The entrance value that gives pageEntry "1" and search source type 15.
         */
        private const val DEFAULT_CACHE_KEY = "0"

        private const val DEFAULT_PAGE_SIZE = 10

        private const val MATCH_PAGE_SIZE = 17
        const val TAB_IN_CITY = 0
        const val TAB_ACROSS_CITY = 1
    }
}
