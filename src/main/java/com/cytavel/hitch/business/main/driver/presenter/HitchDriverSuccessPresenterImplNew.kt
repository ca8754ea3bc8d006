/*
 * Drives a driver home page: a publish form (start and end address, start time, city-type tab)
 * whose state lives in publishVM, passenger discovery lists for in-city and cross-city tabs, quick
 * filters and sort order, a paged match-order list with "seen" marks and banners, and click/expose
 * tracking. init() starts the flow: it creates the platform city monitor, starts the async phone
 * check, loads the main config, geocodes the start point, starts the start-time timer and restores
 * the tab. It then runs loadLoginData, which reads an A/B flag before getGrayResult picks between
 * restoring saved selections, a new-user discovery list, or a plain filter and match load.
 * Selection handlers store the chosen zone, city or commercial area in the last* fields, issue a
 * request through getMatchData, and persist the choice in shared preferences so getGrayResult can
 * restore it next time. resetFilter clears that shared selection state when the location changes.
 */
package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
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
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverPublishVM
import com.cytavel.hitch.business.main.driver.model.api.DriverDiscoverRequest
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedData
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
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
import com.cytavel.hitch.business.publish.manager.HitchPublishTimeManager
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.appendCommonParams
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.hitch.utils.currentAdCode
import com.cytavel.hitch.utils.currentCityCode
import com.cytavel.hitch.utils.getAdCode
import com.cytavel.hitch.utils.getCityCode
import com.cytavel.hitch.utils.getCurrentAdCode
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.utils.getAllTypes
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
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
import java.util.LinkedList
import java.util.Queue
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

/**
 * Presenter bound to one view and one HitchDriverPublishVM; publishVM carries the publish form
 * state and is internal so the publish and address-search handlers constructed with this presenter
 * can read and change it.
 */
class HitchDriverSuccessPresenterImplNew(context: Context, private val view: HitchDriverSuccessPresenterNew.View, internal val publishVM: HitchDriverPublishVM)
    : HitchBaseMapPresenterImpl(context, view), HitchDriverSuccessPresenterNew {

    /**
     * Fires every POLLING_RECOMMEND_START_TIME_INTERVAL (1000*60*5 = 300000 ms) and recomputes the
     * recommended start time from whatever mainConfig holds at that moment; init starts it, while
     * clickTab and onDestroy cancel it.
     */
    internal val recommendStartTimeTimer = HitchTimer(POLLING_RECOMMEND_START_TIME_INTERVAL, onFinish = {
        publishVM.initStartTime(mainConfig)
    })

    /**
     * Read synchronously at construction and replaced once init's MainConfigMgr.loadConfig
     * coroutine finishes; until then publish distance checks and the time limits use this first
     * value, and a null value makes requestPublish fall back to -1 as minimum and Int.MAX_VALUE as
     * maximum.
     */
    internal var mainConfig: MainConfigInfo? = MainConfigMgr.getMainConfig(context)

    internal val poiPageStarter by lazy {
        PoiPageStarterFactory(context)()
    }

    /**
     * One PhoneVerification instance is shared: init starts checkPhoneVerificationAsync on it and
     * withPhoneVerification later calls verify on the same object.
     */
    private val mPhoneVerification by lazy {
        PhoneVerification(context)
    }
    private var driverType = 0

    /**
     * Holds the city config list fetched by getGrayResult for the compliance key.
     */
    private var cityGray: List<CommonCityConfigEntity>? = null
    /**
     * Set from the A/B flag in loadLoginData before getGrayResult runs; when true, cross-city
     * discovery shows a letter-indexed city list and cross-city history is restored from its own
     * preference key.
     */
    private var acrossCityGray = false
    /**
     * True when the start city (or the current city if no start address is set) appears in the
     * compliance city config; it decides the branch in getGrayResult and whether
     * handleLocationChanged also reacts to a district change.
     */
    private var isCityGrayHit = false

    /**
     * Created once in init; withPhoneVerification awaits it, and a null task or a null result is
     * treated as verified because only an explicit false fails the check.
     */
    internal var phoneVerificationTask: Deferred<Boolean>? = null

    // the page scope, for the publish handlers beside this presenter
    internal val publishScope: CoroutineScope get() = coroutine

    /**
     * Created in init only when the context is an AppCompatActivity; platformCityInfo then
     * supplies the coordinates geocoderSearch uses while the monitor reports that the platform
     * city is in use.
     */
    private var platformCityMonitor: PlatformCityMonitor? = null
    private var platformCityInfo: LocalCityInfo? = null

    /**
     * City and district codes of the last handled location; initCurAddressInfo fills them only
     * while empty, resetFilter overwrites them, and handleLocationChanged compares them with the
     * current codes to decide whether to reload.
     */
    private var lastCityCode = ""
    private var lastAdCode = ""

    /**
     * Last destination choices for both tabs. getGrayResult restores them from preferences, the
     * handle* methods set them, resetFilter nulls them, and the list builders mark a row as
     * checked when its address string equals the stored one.
     */
    private var lastSelectedData: DriverLastSelectedData? = null
    private var lastCitySelectedAcrossCity: HitchDriverMainAddress? = null
    private var lastZoneSelectedAcrossCity: HitchDriverMainAddress? = null
    private var lastZoneSelectedInCity: HitchDriverMainAddress? = null
    private var lastCommercialSelectedInCity: HitchDriverMainAddress? = null
    private var lastAdCodeSelectedList: ArrayList<String>? = null

    //排序
    private var sortType = 1
    /**
     * Sort choices for the in-city and cross-city lists; both start at 1, selectSortType changes
     * one of them and resetFilter puts both back to 1.
     */
    private var sortTypeAcross = 1

    // 司机认证信息
    private var driverAuditStatus = -1
    /**
     * isIntercept needs driverAuditStatus to differ from 1 and newDriver to be false, so with
     * these defaults it returns false.
     */
    private var newDriver = true
    /**
     * Read once at construction from the create preferences with 0 as default; the value 3 makes
     * isFastAudit true and is one of the isIntercept conditions.
     */
    private var auditType =
        HitchSPConfig.getCreateSpHandle(this.context).getInt(HitchSPConfig.driverAuthTypeKey(), 0)

    /**
     * 2 selects the in-city seen queue and 3 the cross-city one in markOrderHasSee and
     * showMatchListViews.
     */
    private var type = 2
    /**
     * Page counter for the match list: showMatchListViews increments it after each non-empty page,
     * and an empty page with index above 1 shows the end-of-list page instead of the empty state.
     */
    private var index = 1 //加载列表的index
    // 上一次类型2数据的请求条件
    private var lastRequestType2Param: RequestType2Param? = null
    // 上一次类型3数据的请求条件
    private var lastRequestType3Param: RequestType3Param? = null
    /**
     * Keeps init from starting a second phone check; it is set only when a coroutine scope existed
     * and the task was really started.
     */
    private var hasLoadedPhoneVerification = false
    //来源
    private var mFromType: String? = IS_FROM_PLATFORM_HOME_TAB
    /**
     * loadDiscoveryCache does work only while this is true; it turns false after the first fetch
     * that returned market data, so a failed fetch is tried again on the next call.
     */
    private var isFirstLoadCache = true
    /**
     * Keep the last non-empty top image text and background so that a config without them still
     * shows the previous values.
     */
    private var prevTopImageContent = ""
    private var prevTopImageBkg = ""

    // 司机筛选灰度
    private val driverHomeFilterGray by lazy {
        // Evaluated once on first use from view.isAcrossCity() and then fixed for the presenter's
        // lifetime; selectSortType reads it.
        view.isAcrossCity()
    }

    /**
     * FIFO queues of orders marked as seen, one per tab, held to 10 entries by markOrderHasSee and
     * showMatchListViews; an order pushed out loses its hasSee mark, and each change is persisted
     * per user guid.
     */
    private val hasSeeDataForInCity: Queue<DriverMatchOrderInfo> = LinkedList()
    private val hasSeeDataForCrossCity: Queue<DriverMatchOrderInfo> = LinkedList()

    /**
     * Computed once on first use; a null result becomes an empty string. It stamps the persisted
     * seen lists, and clearHasSeeData compares against it.
     */
    private val curGuid: String by lazy {
        CurrentGuid() ?: ""
    }
    /**
     * Lets only the first initSelectedTab call turn off the default time when the restored tab is
     * 1.
     */
    private var firstInitTab = true

    /**
     * Passenger totals used in tracking values; set from the discovery totals, or from the first
     * match page size when the matching isFirstGetMatchData flag is set.
     */
    private var paxCountInCity = 0
    private var paxCountAcrossCity = 0
    /**
     * Makes uploadMinDistanceUtb send its exposure once per presenter.
     */
    private var hasLoaderMinDistance = false
    /**
     * Set by loadMatchData and cleared by dealMatchList after it records the first page size for
     * that tab.
     */
    private var isFirstGetMatchDataInCity = false
    private var isFirstGetMatchDataAcrossCity = false
    /**
     * Last discovery responses; dealHotArea, dealAcrossCity and the area builders read their
     * sub-lists from these, and resetFilter or a failed load sets them to null.
     */
    private var discoverInCity: DriverDiscoverInCity? = null
    private var discoverAcrossCity: DriverDiscoverAcrossCity? = null
    /**
     * Market config response fetched on the first getMatchBanners call and reused by later calls.
     */
    private var cacheResponse: HiResponse<MainMarketInfo>? = null
    /**
     * Rebuilt from each match response in dealMatchList.
     */
    private var matchDriverInfo: MatchDriverInfo? = null

    /**
     * Quick filter groups from the main config, turned into tab entries by dealFilterData.
     */
    private var inCityConfig: List<QuickFilters>? = null
    private var crossCityConfig: List<QuickFilters>? = null
    private var quickFiltersInCity: ArrayList<Filters>? = null
    private var quickFiltersAcrossCity: ArrayList<Filters>? = null

    // 检测并跳转审核页
    fun checkAndJumpToEditAudit(urlType: Int) {
        // Opens the register page when urlType is 0 and the add-driver-info page for any other
        // value, both with an empty source and type "0"; nothing happens if the coroutine scope or
        // the context is null.
        coroutine?.launch {
            context?.let {
                if (urlType == 0) {
                    val presenter = HitchDriverRegisterPageStarter.create(it)
                    presenter.setSource("")
                    presenter.setType("0")
                    presenter.start()
                } else {
                    val starter = HitchAddDriverInfoPageStarter.create(it)
                    starter.setSource("")
                    starter.setType("0")
                    starter.start()
                }
            }
        }
    }

    // 已看数据不属于当前用户时清空
    private fun clearHasSeeData() {
        // Runs on the IO dispatcher. Each persisted seen list is parsed, and if its first entry
        // belongs to another guid the whole list is wiped; checking the first entry is enough
        // because markOrderHasSee writes every entry with curGuid. A parsed empty list also counts
        // as foreign and is cleared, while a null parse result is left alone.
        coroutine?.launch(Dispatchers.IO) {
            val hasSeeDataForInCity = JsonUtils.fromJsonList(HitchSp.getDataSp().driverOrderHasSeeDataForInCity, DriverOrderSee::class.java)

            hasSeeDataForInCity?.takeIf { it.firstOrNull()?.guid != curGuid }?.let {
                HitchSp.getDataSp().driverOrderHasSeeDataForInCity = ""
            }

            val hasSeeDataForCrossCity = JsonUtils.fromJsonList(HitchSp.getDataSp().driverOrderHasSeeDataForCrossCity, DriverOrderSee::class.java)

            hasSeeDataForCrossCity?.takeIf { it.firstOrNull()?.guid != curGuid }?.let {
                HitchSp.getDataSp().driverOrderHasSeeDataForCrossCity = ""
            }
        }
    }

    // 按跨城历史选择城市并刷新筛选数据
    private fun dealAcrossCityHistory(impressionAddress: HitchDriverMainAddress?) {
        // A saved entry whose address equals the all-city title selects nationwide search; any
        // other entry searches that city. With no entry it falls back to nationwide and passes
        // true to the view. Both paths finish by reloading the filter tabs.
        if (impressionAddress != null) {
            if (impressionAddress.address == getString(R.string.hitch_order_filter_all_city_title)) {
                selectAllAcrossCity()
            } else {
                selectAreaAcrossCity(impressionAddress)
            }
            // 显示跨城
            view.showAcrossCityHistory(impressionAddress.address)
        } else {
            selectAllAcrossCity() // 默认是全国
            // 显示跨城
            view.showAcrossCityHistory(getString(R.string.hitch_order_filter_all_city_title), true)
        }
        loadFilterData()
    }

    //司机跨城list显示顺序
    private fun dealDiscoverAcrossCity() {
        // Local copy so the nullable property can be smart-cast; no data or a zero total shows the
        // empty destination view.
        val discoverAcrossCity = this.discoverAcrossCity
        if (discoverAcrossCity == null || discoverAcrossCity.total == 0) {
            view.showDestinationEmptyView()
            return
        }
        //城市灰度展示
        if (acrossCityGray) {
            // Builds a sectioned list for the letter index: a recommended group (entity type 1),
            // the nationwide item (type 2), then one entry per city (type 3) tagged with its first
            // letter. letters keeps section labels in first-seen order without duplicates, so it
            // follows the order of the sorted passengers.
            val cityDatas = ArrayList<HitchCityEntity>()
            val letters = ArrayList<String>()
            discoverAcrossCity.recommendCity?.also { recommendCity ->
                //推荐热门城市
                val hotList = ArrayList<HitchDriverMainAddress>()
                recommendCity.forEach { city ->
                    val address = HitchDriverMainAddress()
                    address.address = city.cityName
                    address.orderNum = city.total
                    address.cityCode = city.cityCode
                    address.checked = address.address == lastCitySelectedAcrossCity?.address
                    address.recommendType = city.type
                    hotList.add(address)
                }
                // The recommended group is added only when recommendCity is non-null.
                letters.add("荐")
                cityDatas.add(HitchCityEntity(1, hotList, null, "荐"))
            }

            //全国按钮
            letters.add("全")
            // The nationwide item carries the overall total and is checked when the saved city
            // name equals the all-city title.
            val addressAll = HitchDriverMainAddress()
            addressAll.address = context.getString(R.string.hitch_order_filter_all_city_title)
            addressAll.orderNum = discoverAcrossCity.total
            addressAll.checked = addressAll.address == lastCitySelectedAcrossCity?.address
            cityDatas.add(HitchCityEntity(2, null, addressAll, "全"))

            //按首字母排列城市
            discoverAcrossCity.citywidePassengers?.also { passengers ->
                passengers.sort()
                // Cities are sorted in place first, so section letters appear in the sort order of
                // the passenger entries.
                passengers.forEach { citywidePassenger ->
                    val firstLetter = citywidePassenger.citySpell.takeIf { it.isNotEmpty() }?.run {
                        substring(0, 1).toUpperCase()
                    } ?: ""
                    if (firstLetter.isNotEmpty() && !letters.contains(firstLetter)) {
                        letters.add(firstLetter)
                    }
                    val itemCity = HitchDriverMainAddress()
                    itemCity.address = citywidePassenger.cityName
                    itemCity.orderNum = citywidePassenger.total
                    itemCity.cityCode = citywidePassenger.cityCode
                    itemCity.checked = itemCity.address == lastCitySelectedAcrossCity?.address
                    cityDatas.add(HitchCityEntity(3, null, itemCity, firstLetter))
                }
            }
            view.showCityList(cityDatas, letters)
        } else {
            // Flat list: an "all" row with the overall total, followed by one row per city in
            // response order, each checked by matching the saved city name.
            val endAddresses = ArrayList<HitchDriverMainAddress>()
            // 添加全部
            val allAddressTop = HitchDriverMainAddress()
            allAddressTop.address = getString(R.string.hitch_all)
            allAddressTop.orderNum = discoverAcrossCity.total
            allAddressTop.checked = allAddressTop.address == lastCitySelectedAcrossCity?.address
            endAddresses.add(allAddressTop)

            // Only this branch updates the cross-city passenger count used by ubtDestinationAll.
            paxCountAcrossCity = discoverAcrossCity.total

            discoverAcrossCity.citywidePassengers?.forEach { city ->
                val address = HitchDriverMainAddress()
                address.address = city.cityName
                address.orderNum = city.total
                address.cityCode = city.cityCode
                address.checked = address.address == lastCitySelectedAcrossCity?.address
                endAddresses.add(address)
            }

            view.showEndAddresses(endAddresses)
        }
    }

    /**
     * 发现模块 跨城 - 无数据处理
     */
    private fun dealDiscoverAcrossCityForNewUser(data: DriverDiscoverAcrossCity?) {
        // New-user variant: a null body reports a server error, a zero total shows the empty
        // state, otherwise an "all" row is followed by at most 17 cities; for example 20 cities
        // give the "all" row plus the first 17. No rows are marked checked.
        if (data == null) {
            view.onServerError(false)
        } else {
            if (data.total == 0) {
                view.onShowEmpty(false)
            } else {
                val addresses = ArrayList<HitchDriverMainAddress>()
                val hitchDriverMainAddress = HitchDriverMainAddress()
                hitchDriverMainAddress.address = getString(R.string.hitch_all)
                hitchDriverMainAddress.orderNum = data.total
                addresses.add(hitchDriverMainAddress)
                // subList(0, 17) is a view of the first 17 entries; shorter lists are used whole.
                data.citywidePassengers?.apply {
                    (if (size > 17) subList(0, 17) else this).forEach {
                        HitchDriverMainAddress().apply {
                            address = it.cityName
                            orderNum = it.total
                            
                            cityCode = it.cityCode
                            addresses.add(this)
                        }
                    }
                }
                view.showCommonAddresses(addresses)
            }
        }
    }

    private fun geocoderSearch() {
        // If there is no start address yet, the field first shows the loading text (state 0) while
        // the search runs.
        if (publishVM.startAddress == null) {
            setStartAddress(0, null)
        }
        // Platform city coordinates are used while the monitor says the platform city is active;
        // coordinates that are missing or do not parse become 0.0.
        val latLng = if (platformCityMonitor?.isUsingPlatformCity() == true) {
            LatLng(platformCityInfo?.latitude?.toDoubleOrNull() ?: 0.0, platformCityInfo?.longitude?.toDoubleOrNull() ?: 0.0)
        } else {
            LocationManager.getInstance().getCurrentLatLng()
        }
        geocodeSearch(latLng, "")
    }

    /**
     * 处理筛选条件
     */
    private fun dealFilterData() {
        // Flattens each QuickFilters group into one QuickFilterInfo per item, each tagged with its
        // group type; a group with null items is skipped by the continue. For example a group of
        // type 1 with items A and B yields two entries of type 1.
        val filters = inCityConfig

        if (filters != null) {
            val list = ArrayList<QuickFilterInfo>()
            for (item in filters) {
                for (each in item.items ?: continue) {
                    val quickFilterInfo = QuickFilterInfo()
                    quickFilterInfo.type = item.type
                    quickFilterInfo.name = each.name
                    quickFilterInfo.value = each.value
                    quickFilterInfo.code = each.code
                    list.add(quickFilterInfo)
                }
            }
            // In-city entries go to updateQuickFilterTabs and cross-city entries to
            // showQuickFilterTabs, so each tab has its own view method.
            view.updateQuickFilterTabs(list)
        }

        // When crossCityConfig is null the cross-city tabs are left as they are.
        crossCityConfig?.apply {
            val list = ArrayList<QuickFilterInfo>()
            for (item in this) {
                for (each in item.items ?: continue) {
                    val quickFilterInfo = QuickFilterInfo()
                    quickFilterInfo.type = item.type
                    quickFilterInfo.name = each.name
                    quickFilterInfo.value = each.value
                    quickFilterInfo.code = each.code
                    list.add(quickFilterInfo)
                }
            }

            // Same flattening as the in-city block above.
            view.showQuickFilterTabs(list)
        }
    }

    private fun dealDiscoverAcrossCityArea() {
        // Finds the cached cross-city entry whose cityName equals the saved city; no cached data,
        // no saved city or no match gives -1 and the empty view.
        val data = discoverAcrossCity
        val cityList = data?.citywidePassengers
        val findIndex = cityList?.indexOfFirst {
            lastCitySelectedAcrossCity?.address == it.cityName
        } ?: -1

        // The "all" row carries the city total and an empty adCode; it is checked only when the
        // first selected adCode is also empty.
        if (findIndex >= 0) {
            val item = cityList!![findIndex]
            val list = ArrayList<HitchDriverMainAddress>()
            HitchDriverMainAddress().apply {
                address = context.getString(R.string.hitch_all)
                orderNum = item.total
                
                adCode = ""

                cityCode = item.cityCode
                checked = lastAdCodeSelectedList.let { if (it != null && it.size > 0) this.adCode == it[0] else false }
                list.add(this)
            }

            item.itemList?.forEach {
                HitchDriverMainAddress().apply {
                    address = it.adName
                    orderNum = it.count
                    adCode = it.adCode

                    cityCode = item.cityCode
                    // District rows are checked when their adCode is in the selected list, so
                    // several districts can show as checked at once.
                    checked = lastAdCodeSelectedList?.contains(it.adCode) ?: false
                    list.add(this)
                }
            }

            view.showRecentAddresses(list)
        } else {
            view.showDestinationEmptyView()
        }
    }

    /**
     * 发现模块 - 无数据处理市内
     */
    private fun dealDiscoverInCityForNewUser(data: DriverDiscoverInCity?) {
        // Same shape as the cross-city new-user handler, but rows come from hot POIs (poiName with
        // district code and name), again at most 17 after the "all" row.
        if (data == null) {
            view.onServerError(false)
        } else {
            if (data.total == 0) {
                view.onShowEmpty(false)
            } else {
                val addresses = ArrayList<HitchDriverMainAddress>()
                val hitchDriverMainAddress = HitchDriverMainAddress()
                hitchDriverMainAddress.address = getString(R.string.hitch_all)
                hitchDriverMainAddress.orderNum = data.total
                addresses.add(hitchDriverMainAddress)
                data.hotPassengers?.apply {
                    itemList?.apply {
                        (if (size > 17) subList(0, 17) else this).forEach {
                            HitchDriverMainAddress().apply {
                                address = it.poiName
                                orderNum = it.count
                                adCode = it.adCode
                                adName = it.adName
                                addresses.add(this)
                            }
                        }
                    }
                }

                view.showCommonAddresses(addresses)
            }
        }
    }

    /**
     * 处理市内发现数据
     */
    private fun dealDiscoverInCity() {
        // Builds the first-level in-city list: "all" with the overall total, a hot-passenger row
        // with hotPassengers.total (0 when absent), then one row per nearby district.
        val data = discoverInCity
        if (data != null) {
            if (data.total == 0) {
                view.showDestinationEmptyView()
            } else {
                val addresses = ArrayList<HitchDriverMainAddress>()
                //全部乘客
                HitchDriverMainAddress().apply {
                    address = getString(R.string.hitch_all)
                    orderNum = data.total
                    checked = address == lastZoneSelectedInCity?.address
                    addresses.add(this)
                }
                // Stored for tracking in ubtDestinationAll and ubtExposeFuzzySearch.
                paxCountInCity = data.total
                //热门乘客
                HitchDriverMainAddress().apply {
                    address = getString(R.string.hitch_discover_hot_passengers)
                    orderNum = data.hotPassengers?.total ?: 0
                    checked = address == lastZoneSelectedInCity?.address
                    addresses.add(this)
                }
                //周边乘客
                data.nearbyPassengers?.apply {
                    this.forEach {
                        HitchDriverMainAddress().apply {
                            address = it.adName
                            orderNum = it.total
                            adCode = it.adCode
                            checked = address == lastZoneSelectedInCity?.address
                            addresses.add(this)
                        }
                    }
                }

                view.showStartAddresses(addresses)
                // After a restore, rebuilds the second-level list for the saved zone so its
                // checked state is visible without another tap.
                lastZoneSelectedInCity?.apply { dealHotArea(this) }

            }
        } else {
            view.showDestinationEmptyView()
        }
    }

    /**
     * 发布失败回调
     */
    fun driverPublishFail(errCode: Int, msg: String?, commonAlert: ErrorDialogData?) {
        // Dispatches on the publish error code; when context is null nothing is shown. Unlisted
        // codes toast the server message, or an empty string when it is null.
        context?.also { context ->
            when (errCode) {
                217 -> {
                    coroutine?.launch { DriverPublishFailUnpaidCheck(context).execute() }
                }

                275 -> HitchConfirmPhoneActivity.start(context)

                // For this code the message is used as a web page address; when it is null or
                // empty a fixed toast is shown instead.
                338 -> {
                    val url = msg.takeUnless { it.isNullOrEmpty() }
                    url?.let { HitchWebStarter.start(context, it) }
                    if (url == null) {
                        context.showToast("发布行程失败，请稍后再试")
                    }
                }

                // Face verification started with the server message as its argument; failure
                // toasts the returned message or a default text.
                10000 -> {
                    HitchFaceAuthManager.startFaceAuth(context, msg, object : IFaceAuth.OnAuthListener {
                        override fun onAuthFail(errorCode: String, errMsg: String?) {
                            context.showToast(if (errMsg.isNullOrEmpty()) getString(R.string.hitch_face_auth_fail) else errMsg)
                        }

                        // After a successful verification the publish flow is run again from the
                        // start, including the time and phone checks.
                        override fun onAuthSuccess(data: AuthSuccessData) {
                            view.showMessage(context.getString(R.string.hitch_srrz_success))
                            clickButtonPublish()
                        }
                    })
                }

                // Shows the server-supplied dialog data under the "homepage_publish" scene.
                100000 -> {
                    HitchDialogUtils.showErrorDialog(
                        context,
                        commonAlert,
                        "homepage_publish"
                    )
                }
                // Rule dialog using the server message, or a fallback text when it is null; the
                // negative button uses a handler built with the context.
                222 -> {
                    HitchSimpleDialog(context).Builder()
                        .setTitle(getString(R.string.hitch_pub_err_title))
                        .setContent(msg ?: getString(R.string.hitch_cancel_overrun))
                        .setPositiveText(getString(R.string.hitch_i_know))
                        .setPositiveClick(DriverPublishFailPositiveClick())
                        .setNegativeText(getString(R.string.hitch_read_rule))
                        .setNegativeClick(DriverPublishFailNegativeClick(context))
                        .build()
                        .show()
                }

                400 -> {
                    msg?.apply { getRecoverInfo(this) }
                }
                else -> context.showToast(msg ?: "")
            }
        }
    }

    /**
     * 发布行程成功
     * @param detail 发布行程详情
     */
    fun driverPublishSuccess(detail: DriverOrderDetail?, isFromDriverMainTopSearchView: Boolean) {
        // Opens the match page for the new journey; a null detail passes an empty journey guid.
        context?.apply {
            HitchMatchDriverActivity.start(
                this,
                detail?.driverJourneyGuid ?: "",
                isFromDriverPublish = true,
                isFromDriverMainTopSearchView = isFromDriverMainTopSearchView
            )
        }
    }

    /**
     * 拼接地址，跨城时在前面带上城市名
     */
    private fun formatAddress(isCrossCity: Boolean, cityName: String?, address: String?): String {
        // Adds the city name in front only for cross-city addresses, with no separator, e.g.
        // "Hangzhou" and "West Lake" give "HangzhouWest Lake"; callers pass orEmpty() values so no
        // null reaches the concatenation.
        return (if (!isCrossCity) "" else cityName) + address
    }

    /**
     * Cached tab choice; initSelectedTab honours it only when the timestamp falls on today.
     */
    class LastSelectedTabCache : Serializable {
        var tabIndex: Int? = null
        /**
         * Wall-clock milliseconds as a string, set when the object is created, i.e. when the cache
         * is written.
         */
        var timestamp: String = System.currentTimeMillis().toString()
    }

    /**
     * Address cache shared by the start address (valid 30 minutes in getGeocodeSearchResult) and
     * the end address (valid until the end of the next day in initEndAddress).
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
        // Fetches the compliance city config and decides how to restore the home lists: a hit
        // restores the saved selection or shows the new-user discovery, and a miss restores
        // cross-city history or does a plain filter and match load.
        coroutine.launch {
            val cityGrayResp = HitchCommonRepo.loadCommonCityConfig("compliance.open.city.key")?.data
            cityGray = cityGrayResp
            // The hit test matches any city in the compliance entry against the start address city
            // code, or against the current city code when no start address is set yet.
            isCityGrayHit = cityGrayResp?.firstOrNull { it.key == "compliance.open.city.key" }?.cities?.firstOrNull { it?.cityCode == (publishVM.startAddress?.cityCode
                    ?: getCurrentCityCode()) } != null
            // Hit: the saved selection under driverMainNewGuideKey decides which tab and
            // destination are restored.
            if (isCityGrayHit) {//命中灰度
                val sp = HitchSPConfig.getCreateSpHandle(context).getString(HitchSPConfig.driverMainNewGuideKey(), "")
                lastSelectedData = JsonUtils.fromJson(sp, DriverLastSelectedData::class.java)
                if (lastSelectedData != null) {
                    lastSelectedData?.apply {
                        if (isNearPax) {
                            // Inside apply, bare names refer to the saved DriverLastSelectedData
                            // fields, so the qualified this is needed to write the presenter's own
                            // fields.
                            this@HitchDriverSuccessPresenterImplNew.lastZoneSelectedInCity = lastZoneSelectedInCity
                            this@HitchDriverSuccessPresenterImplNew.lastCommercialSelectedInCity = lastCommercialSelectedInCity
                            if (lastDestination == getString(R.string.hitch_all) || lastDestination == getString(R.string.hitch_match_discover_all)) {
                                selectAllInCity()
                            } else {
                                lastCommercialSelectedInCity?.apply {
                                    // Both the "all" label and the discover-all label restore the
                                    // full in-city search; otherwise the saved commercial area is
                                    // requested, and with none saved no request is made here.
                                    selectCommercialArea(lastCommercialSelectedInCity!!)
                                }
                            }
                            // Shows the restored tab and destination, then reloads the filter
                            // tabs.
                            view.showLoadError(isNearPax, lastDestination)
                            loadFilterData()
                        } else {
                            this@HitchDriverSuccessPresenterImplNew.lastCitySelectedAcrossCity = lastCitySelectedAcrossCity
                            if (acrossCityGray) {
                                // If the main record has no cross-city city, the separate
                                // across-city key written by saveLastSelectedAcrossCity is tried
                                // next.
                                if (this@HitchDriverSuccessPresenterImplNew.lastCitySelectedAcrossCity == null) {//不同城历史数据
                                    val hiitchMainAcrossCityselectedData = HitchSPConfig.getCreateSpHandle(context).getString(HitchSPConfig.driverMainNewAcrossCityKey(), "")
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
                    // No saved selection: loads the first-time discovery list inside this same
                    // coroutine.
                    loadDiscoverDataForNewUser()
                }
            } else {//不命中灰度
                // Miss: the saved selection is still read, but only a cross-city record is used,
                // and only when acrossCityGray is on.
                val sp = HitchSPConfig.getCreateSpHandle(context).getString(HitchSPConfig.driverMainNewGuideKey(), "")
                lastSelectedData = JsonUtils.fromJson(sp, DriverLastSelectedData::class.java)
                if (acrossCityGray) {//城际直接取城际数据
                    // The `== false` comparison requires a record that exists and is marked as not
                    // the near tab.
                    if (lastSelectedData != null && lastSelectedData?.isNearPax == false) {
                        lastCitySelectedAcrossCity = lastSelectedData?.lastCitySelectedAcrossCity
                        if (lastCitySelectedAcrossCity == null) {//不同城历史数据
                            val hiitchMainAcrossCityselectedData = HitchSPConfig.getCreateSpHandle(context).getString(HitchSPConfig.driverMainNewAcrossCityKey(), "")
                            lastCitySelectedAcrossCity = JsonUtils.fromJson(hiitchMainAcrossCityselectedData, DriverLastSelectedData::class.java)?.lastCitySelectedAcrossCity
                        }
                        dealAcrossCityHistory(lastCitySelectedAcrossCity)
                        view.resetList()
                    } else {
                        // Any other case clears the list and does the default filter and match
                        // load.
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
        // Fills each code only when empty, so codes already set by resetFilter are kept.
        if (lastCityCode.isEmpty()) {
            lastCityCode = getCurrentCityCode()
        }
        if (lastAdCode.isEmpty()) {
            lastAdCode = getCurrentAdCode()
        }
    }

    private fun initEndAddress() {
        // Restores the last end address from the default preferences if it passes the validity
        // window below and has an address.
        JsonWrapper.fromJson(HitchSPConfig.defaultSpHandle
                .getString(HitchSPConfig.driverLastEndAddressKey()) ?: "", LastAddressCache::class.java)
                ?.takeIf {
                    // 缓存在保存后第二天结束前有效
                    (it.timestamp?.toLongOrNull()?.let { timestamp ->
                        val dayStart = DateTime(timestamp + 172800000L).withMillisOfDay(0).millis
                        // The window is from the save time up to the start of the day 48 hours
                        // later, i.e. the end of the next day: saved Monday 22:00 gives Wednesday
                        // 00:00 as the limit. A timestamp later than now is rejected.
                        val now = System.currentTimeMillis()
                        timestamp <= now && now < dayStart
                    } ?: false) && it.address != null
                }
                ?.let {
                    setEndAddress(it.address)
                    // setEndAddress has already stored the cached address, so the city comparison
                    // uses it: "3" for the same city as the start, "4" for another city, "5" while
                    // there is no start address.
                    publishVM.destinyInput = when {
                        publishVM.startAddress != null -> {
                            if (publishVM.startAddress?.cityCode == publishVM.endAddress?.cityCode) 3.toString() else 4.toString()
                        }
                        else -> 5.toString()
                    }
                    publishVM.recommendEnabled = true
                } ?: run {
            setEndAddress(null)
            // Without a usable cache the end address is cleared and the input state becomes "6".
            publishVM.destinyInput = 6.toString()
        }
    }

    private fun isFunctionCard(pos: Int, orderList: List<HitchMatchDriverEntity>): Boolean {
        // An index outside the list gives false, so callers can pass positions past the end.
        return pos in orderList.indices && (orderList[pos].type == 2 || orderList[pos].type == 5)
    }

    private fun initSelectedTab() {
        // Restores the tab only when the cached timestamp is today and a tabIndex is present; a
        // timestamp that fails to parse becomes 0 (1970) and fails the today check. Otherwise tab
        // 0 is shown.
        JsonWrapper.fromJson(HitchSPConfig.defaultSpHandle
                .getString(HitchSPConfig.driverLastTabKey()) ?: "", LastSelectedTabCache::class.java)
                ?.takeIf {
                    (HitchDateUtils.isToday(DateTime(it.timestamp.toLongOrDefault(0)))) && it.tabIndex != null
                }
                ?.let {
                    // Only the first call, restoring tab 1, turns off the default time.
                    if (firstInitTab && it.tabIndex == 1) {//第一次初始化tab
                        publishVM.defaultTimeEnabled = false
                    }
                    publishVM.cityType = it.tabIndex ?: 0
                    view.showSelectedTab(it.tabIndex ?: 0)
                } ?: run {
            publishVM.cityType = 0
            view.showSelectedTab(0)
        }
        firstInitTab = false//用完恢复
        // The tab exposure is sent 1000 ms later from the presenter scope.
        coroutine?.launch {
            kotlinx.coroutines.delay(1000)
            publishVM.trackCityTypeTabExpose()//延迟上报tab曝光
        }
    }

    fun jumpAuthFailReasonPage() {
        // Opens the fail-reason H5 page with the current city code and name, each replaced by an
        // empty string when unknown.
        jumpToTwoCarAuth("aggregate-page/fail-reason", mutableListOf(
                "cityCode" to (LocationManager.getInstance().getCurrentCityCode() ?: ""),
                "cityName" to (LocationManager.getInstance().getCityName() ?: ""),
                "bizScene" to "201",
                "applyMethod" to "10",
                "noIntroduce" to "1"
        ))
    }

    private fun jumpToTwoCarAuth(page: String, params: MutableList<Pair<String, String>>) {
        context?.apply {
            // The page URL receives the common parameters first and then the given pairs in list
            // order.
            val url = HitchH5Helper.getPageUrl(page)
            val commonParams = appendCommonParams(url)
            HitchWebStarter.start(this, appendParams(commonParams, params))
        }
    }

    private fun loadDiscoveryCache() {
        // Runs once per presenter: it fetches market config type 2, shows the announcements (an
        // empty list when absent) and clears the flag only when data came back.
        if (!isFirstLoadCache) {
            return
        }
        coroutine.launch {
            (context ?: return@launch).let {
                val response = HitchMarketRepo.getMainPageOperationConfig(it, 2, false)
                val marketData = response.data ?: return@launch
                showDriverTopNotice(marketData.announces ?: arrayListOf())
                isFirstLoadCache = !isFirstLoadCache
            }
        }
    }

    private fun loadFilterData() {
        // Reloads both filter config lists from the main config; a null config sets both to null,
        // and dealFilterData then leaves both tab rows unchanged.
        coroutine?.launch {
            val context = context ?: return@launch
            val filterConfig = MainConfigMgr.getMainConfig(context)
            inCityConfig = filterConfig?.inCityConfig
            crossCityConfig = MainConfigMgr.getMainConfig(context)?.crossCityConfig
            dealFilterData()
        }
    }

    private fun loadFullData() {
        // The full load consists only of the gray check.
        getGrayResult()
    }

    private fun loadLoginData() {
        context?.apply {
            // Market announcements are fetched only when the stored audit status is 1.
            if (HitchSPConfig.getCreateSpHandle(this).getInt(
                    HitchSPConfig.driverAuthStatusKey(),
                    -1
                ) == 1
            ) {
                loadDiscoveryCache()
            }
        }

        // The A/B flag is read before getGrayResult starts, so acrossCityGray is set before the
        // gray branches read it.
        coroutine.launch {
            val acrossCityGray = HitchABTestManager.isEnabled("hitch.driver.across.city.new")
            this@HitchDriverSuccessPresenterImplNew.acrossCityGray = acrossCityGray
            loadFullData()
        }
    }

    private fun loadMatchData() {
        // view.isLoading() selects the tab here: true takes the in-city path and false the
        // cross-city path. The first-load flags are set for dealMatchList to record the first page
        // size.
        if (view.isLoading()) {
            getMatchDataInCity()
            isFirstGetMatchDataInCity = true
        } else {
            getMatchDataAcrossCity(true)
            isFirstGetMatchDataAcrossCity = true
        }
    }

    private fun loadTopImageData() {
        // Takes the top image text and background from the main config, keeping the previous
        // values when the new ones are empty or null, and always passes the current pair to the
        // view.
        coroutine?.launch {
            val context = context ?: return@launch
            val driverTopContent = MainConfigMgr.getMainConfig(context)?.homeDriverTopImageV2

            val driverTopBkgContent = MainConfigMgr.getMainConfig(context)?.homeBackGroundDriverTopImageV2

            if (!driverTopContent.isNullOrEmpty() && driverTopContent != prevTopImageContent) {
                prevTopImageContent = driverTopContent
            }

            if (!driverTopBkgContent.isNullOrEmpty() && driverTopBkgContent != prevTopImageBkg) {
                prevTopImageBkg = driverTopBkgContent
            }
            view.showTitleAndSubtitle(prevTopImageContent, prevTopImageBkg)
        }
    }

    private fun markOrderHasSee(orderInfo: DriverMatchOrderInfo) {
        //已经曝光过的订单，不处理
        if (orderInfo.hasSee) return

        //标记订单已经曝光过
        orderInfo.hasSee = true

        // Adding the 11th order makes the queue size 11, so the oldest order is polled and
        // returned; with 10 or fewer nothing is removed.
        val removedData = if (type == 2) {
            hasSeeDataForInCity.offer(orderInfo)
            if (hasSeeDataForInCity.size > 10) hasSeeDataForInCity.poll() else null
        } else {
            hasSeeDataForCrossCity.offer(orderInfo)
            if (hasSeeDataForCrossCity.size > 10) hasSeeDataForCrossCity.poll() else null
        }

        //如果存在被覆盖，需要清除对应的曝光标识
        removedData?.apply {
            // The evicted order no longer counts as seen, so only queued orders stay marked.
            hasSee = false
        }

        // Persists the full queue for the current tab as (guid, journeyId) pairs; the list is
        // copied before the IO switch and the JSON string is written back after it.
        coroutine?.launch {
            if (type == 2) {
                val orderSeeList = ArrayList<DriverOrderSee>(hasSeeDataForInCity.size)

                hasSeeDataForInCity.forEach {
                    orderSeeList.add(DriverOrderSee(curGuid, it.journeyId))
                }

                // Gson serialization runs on the IO dispatcher, and the preference write happens
                // when the coroutine resumes.
                HitchSp.getDataSp().driverOrderHasSeeDataForInCity = withContext(Dispatchers.IO) {
                                val localList = ArrayList<DriverOrderSee>(orderSeeList)
                                Gson().toJson(localList)
                            }

            } else {
                val orderSeeList = ArrayList<DriverOrderSee>(hasSeeDataForCrossCity.size)
                hasSeeDataForCrossCity.forEach {
                    orderSeeList.add(DriverOrderSee(curGuid, it.journeyId))
                }
                HitchSp.getDataSp().driverOrderHasSeeDataForCrossCity = withContext(Dispatchers.IO) {
                                val localList = ArrayList<DriverOrderSee>(orderSeeList)
                                Gson().toJson(localList)
                            }

            }

        }
    }

    class LastStartTimeCache : Serializable {
        /**
         * setStartAndEndAddress compares this cache with publishVM.isCacheValid before it shows a
         * computed earliest time.
         */
        var startTime: String? = null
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
        // Straight-line distance in metres, truncated to Int; missing coordinates count as 0.0,
        // and when either address is null the distance stays 0.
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

        // Distance at or below the configured minimum shows the minimum-distance text; with no
        // config the minimum is -1, so a 0 distance is not rejected. Example: minDistance 1000 and
        // a 300 m trip toast the configured or default text.
        if (distanceCalculator <= (mainConfig?.preOrderConfigInfo?.driverConfig?.minDistance ?: -1)) {
            context?.showToast(
                mainConfig?.preOrderConfigInfo?.driverConfig?.textOfMinDistance
                    ?: getString(R.string.hitch_start_end_nearly)
            )
        } else if (distanceCalculator > (mainConfig?.preOrderConfigInfo?.driverConfig?.maxDistance
                ?: Int.MAX_VALUE)) {
            // Above the maximum shows the too-far text; without a configured maximum Int.MAX_VALUE
            // is used and no distance can exceed it.
            context?.showToast(
                mainConfig?.preOrderConfigInfo?.driverConfig?.textOfMaxDistance
                    ?: getString(R.string.hitch_driver_start_end_too_long)
            )
        } else {
            // Publishing runs in the presenter scope with a loading view; a null people count is
            // sent as 0 and actionType goes out as safePublishType.
            coroutine?.launch {
                view.showLoading()
                val departure = HitchRouteAddr.fromRouteAddress(startAddress)
                val departureTo = HitchRouteAddr.fromRouteAddress(endAddress)
                val driverPublishRes = HitchDriverRepo.publishDriverJourney(
                    departure, departureTo,
                    planStartTime, peopleCount ?: 0, safePublishType = actionType
                )
                // Every outcome hides the loading view. Success runs the success callback; any
                // other result runs the fail callback.
                if (driverPublishRes.isSuccess) {
                    view.hideLoading()
                    successCallback?.invoke(driverPublishRes)
                } else {
                    view.hideLoading()
                    failCallback?.invoke(driverPublishRes)
                }
            }
        }
    }

    /**记录跨城上次选择的城市*/
    private fun saveLastSelectedAcrossCity(cityDataAcrossCity: HitchDriverMainAddress? = null) {
        // Writes only the cross-city city under its own key; getGrayResult and handleTabChange
        // read it as a fallback for cross-city history.
        val selectedData = DriverLastSelectedData()
        // Marks the record as a non-near-tab one.
        selectedData.nearPax = false
        selectedData.lastCitySelectedAcrossCity = cityDataAcrossCity
        context?.let {
            HitchSPConfig.getCreateSpHandle(it).putString(HitchSPConfig.driverMainNewAcrossCityKey(), JsonUtils.toJson(selectedData))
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
        // Replaces the whole saved record, so any argument left out is stored as null;
        // getGrayResult restores from this record.
        val selectedData = DriverLastSelectedData()
        selectedData.nearPax = isNearTab
        selectedData.lastDestination = destinationName
        selectedData.lastZoneSelectedInCity = zoneDataInCity
        selectedData.lastCommercialSelectedInCity = commercialDataInCity
        selectedData.lastCitySelectedAcrossCity = cityDataAcrossCity
        selectedData.lastZoneSelectedAcrossCity = zoneDataAcrossCity
        context?.let {
            HitchSPConfig.getCreateSpHandle(it).putString(HitchSPConfig.driverMainNewGuideKey(), JsonUtils.toJson(selectedData))
        }
    }

    /**按快捷筛选条件搜索
     * 跨城全部
     * */
    private fun selectAllAcrossCity(
            needUbtAcross: Boolean = false
    ) {
        // Cross-city request (type 3) with no city or district, only the current cross-city
        // filters.
        getMatchData(
                3,
                requestType3Param = RequestType3Param(filters = quickFiltersAcrossCity),
                needUbtAcross = needUbtAcross
        )
    }
    //按筛选条件搜索
    // 城内默认搜索

    private fun selectAllInCity() {
        // In-city request (type 2) with empty search text, district and commercial area plus the
        // current in-city filters.
        getMatchData(
                2,
                requestType2Param = RequestType2Param(searchText = "", adCode = "", commercialAreaText = "",
                        filters = quickFiltersInCity)
        )
    }

    private fun selectCommercialArea(data: HitchDriverMainAddress) {
        // The "all areas" label maps to an empty commercial text, so the request covers the whole
        // district given by adCode; any other row sends its address as the text.
        var commercialAreaText: String? = ""
        commercialAreaText = if (context.getString(R.string.hitch_discover_area_all) == data.address) {
            ""
        } else {
            data.address
        }

        getMatchData(
                2,
                requestType2Param = RequestType2Param(searchText = "",
                        adCode = data.adCode,
                        commercialAreaText = commercialAreaText,
                        filters = quickFiltersInCity)
        )
    }


    internal fun setStartAndEndAddress(startAddress: HitchRouteAddress? = null, endAddress: HitchRouteAddress? = null) {
        // A new start sets state 2 and recomputes the destination input state from whether start
        // and end share a city code.
        if (startAddress != null) {
            setStartAddress(2, startAddress)
            publishVM.departurePlaceInput = "2"
            var newDestinationState = "2"
            //起点变更后，终点状态按起终点是否同城随之改变
            val localDestinyInput = publishVM.destinyInput

            //起终点是否同城
            val isWithinCity = publishVM.startAddress?.cityCode == publishVM.endAddress?.cityCode
            var needChange = true

            // "3"/"4" stay in that pair, "1"/"2" stay in theirs, and "5" moves to 3/4 when
            // recommendations are enabled, otherwise to 1/2. Example: "5" with recommendEnabled
            // false and a start in the end's city gives "1". Any other state is left unchanged.
            when (localDestinyInput) {
                "3", "4" -> {
                    newDestinationState = if (isWithinCity) "3" else "4"
                }
                "5" -> {
                    // With no end address the city codes differ unless both are null, so the
                    // cross-city value is chosen.
                    if (publishVM.recommendEnabled) {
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
            // The start address cache is written in the presenter scope.
            if (needChange) {
                publishVM.destinyInput = newDestinationState
            }
            coroutine?.launch {
                saveStartAddressCache(startAddress)
            }
        }
        if (endAddress != null) {
            setEndAddress(endAddress)
            // A new end address resets the state to "5", or to "3"/"4" when a start exists,
            // regardless of the earlier state, and re-enables recommendations.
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
            // Runs after the end state is set; the end address cache is written in the presenter
            // scope.
            publishVM.recommendEnabled = true
            coroutine?.launch {
                saveEndAddressCache(endAddress)
            }
        }
        // With both addresses known, the tab follows the city relation: a cross-city pair selects
        // tab 1 and a same-city pair selects tab 0.
        if (publishVM.startAddress != null && publishVM.endAddress != null) {
            val cityType = publishVM.cityType
            val isInTown = publishVM.startAddress?.cityCode == publishVM.endAddress?.cityCode

            if (!isInTown) {
                // Switching away from a different tab turns off the default time; when the
                // restored tab is already 1 it is kept.
                if (cityType != 1) {
                    publishVM.defaultTimeEnabled = false
                }
                clickTab(1)
                view.showSelectedTab(1)

                // The limit is in kilometres and is compared with the straight-line distance in
                // metres, e.g. a limit of 300 triggers above 300000 m.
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

                    if (endCityDis > limitedDriverDestMileage * 1000) {
                        val cacheKey = HitchSPConfig.driverLastStartTimeKey()
                        val cacheJson = HitchSPConfig.defaultSpHandle.getString(cacheKey)
                        val cache = JsonWrapper.fromJson(cacheJson ?: "", LastStartTimeCache::class.java)
                        // Shows the computed earliest start time in milliseconds only when there
                        // is no valid cached start time.
                        if (cache == null || !publishVM.isCacheValid(cache)) {
                            view.showText(publishVM.computeEarliestStartTime(
                                    publishVM.startAddress?.cityCode == publishVM.endAddress?.cityCode, mainConfig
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
        // Stores the start time as a milliseconds string on the view model.
        publishVM.startTime.value = timestamp
    }


    private fun showBannerCard(
        cacheResponse: HiResponse<MainMarketInfo>?,
        orderList: List<HitchMatchDriverEntity>
    ) {
        // Inserts banner placeholders (type 12) at fixed steps. firstShowLocation is 1-based, so 3
        // becomes index 2; each following banner comes duration + 1 places later. Without banner
        // data nothing happens.
        val matchBannerItem = cacheResponse?.data?.driverMatchBanners ?: return
        val enable = matchBannerItem.showRepeatable
        var firstPosition = matchBannerItem.firstShowLocation - 1
        val duration = matchBannerItem.intervalShowLocation

        var totalCount = orderList.size
        val listSize = orderList.size - 1
        var originalIdx = -1
        // Find the last banner already in the list
        for (index in listSize downTo 0) {
            // Scanning from the end finds the last banner so that further banners continue after
            // it.
            if (orderList[index].type == 12) {
                originalIdx = index
                break
            }
        }
        // First batch: a list shorter than the first position puts the banner at its end.
        if (originalIdx == -1) {
            if (totalCount < firstPosition) {
                firstPosition = totalCount
            }
            if (!enable) {
                totalCount = 1
            } else {
                // Repeatable banners: size 12, first index 2 and interval 5 give (12 - 2) / 5 + 1
                // = 3 banners at 2, 8 and 14; with repeats off exactly one banner is placed.
                totalCount = (totalCount - firstPosition) / duration + 1
            }
        } else {
            // With repeats off and a banner already present, no more banners are added.
            if (!enable) {
                return
            }
            // Example: last banner at 8, interval 5, list size 20 gives a start of 14 and (20 - 8)
            // / 5 + 1 = 3 banners at 14, 20 and 26.
            firstPosition = originalIdx + duration + 1
            totalCount = (totalCount - originalIdx) / duration + 1
        }
        val bannerList = ArrayList<HitchMatchDriverEntity>()
        for (i in 0 until totalCount) {
            val bannerInfo = MatchBannerEntity().also {
                it.index = (duration + 1) * i + firstPosition
                // A slot that falls on a function card is moved one place later.
                if (isFunctionCard(it.index, orderList)) {
                    it.index++
                }
            }
            bannerList.add(HitchMatchDriverEntity(type = 12, bannerInfo = bannerInfo))
        }

        view.showMatchBanners(bannerList)
    }

    private fun showDriverTopNotice(
        marketAnnounces: ArrayList<MainMarketAnnounceItem>
    ) {
        context?.let {
            val sp = HitchSPConfig.getCreateSpHandle(it)
            val driverAuthStatusKey = sp.getInt(HitchSPConfig.driverAuthStatusKey(), -1)
            // Announcements are shown when either the in-memory or the stored audit status is 1;
            // otherwise an empty list is passed so earlier ones are removed.
            val annonnces = if (driverAuditStatus == 1
                || driverAuthStatusKey == 1
            ) marketAnnounces else arrayListOf()
            view.showMarketAnnounces(annonnces)
        }
    }

    private suspend fun showMatchListViews(matchOrderList: DriverMatchOrderList, loadMore: Boolean) {
        // Empty result: past the first page this shows the end page; on the first page it shows
        // the empty state, and index is not increased.
        if (matchOrderList.list.isNullOrEmpty()) {
            if (index > 1) {
                view.showEmptyPage()
                return
            }
            view.onShowEmpty()
            return
        }
        // A first page starts both seen queues over; load-more keeps them.
        if (!loadMore) {
            hasSeeDataForCrossCity.clear()
            hasSeeDataForInCity.clear()
        }

        // The user guid and the persisted seen list for the current tab are read together on the
        // IO dispatcher.
        val pair = withContext(Dispatchers.IO) {
            DBAccessor.getInstance().getUserAccessor().getUserGuid() to JsonUtils.fromJsonList(
                if (type == 2)
                    HitchSp.getDataSp().driverOrderHasSeeDataForInCity
                else
                    HitchSp.getDataSp().driverOrderHasSeeDataForCrossCity,
                DriverOrderSee::class.java
            )
        }
        // An order is marked seen when a persisted entry has the same guid and journeyId and that
        // tab's queue still has room under 10; for types other than 2 and 3 nothing is marked.
        val displayList = (matchOrderList.list?.map { item ->
            pair.second?.forEach {
                if (pair.first == it.guid && it.journeyId == item.journeyId) {
                    if (type == 2 && hasSeeDataForInCity.size < 10) {
                        item.hasSee = true
                        hasSeeDataForInCity.offer(item)
                    } else if (type == 3 && hasSeeDataForCrossCity.size < 10) {
                        item.hasSee = true
                        hasSeeDataForCrossCity.offer(item)
                    }
                }
            }

            // Maps journeyType to list entry type: 2 to 8, 3 to 11, 4 to 16, anything else to 1.
            when (item.journeyType) {
                2 -> HitchMatchDriverEntity(type = 8, orderInfo = item)
                3 -> HitchMatchDriverEntity(type = 11, orderInfo = item)
                4 -> HitchMatchDriverEntity(type = 16, orderInfo = item)
                else -> HitchMatchDriverEntity(type = 1, orderInfo = item)
            }
        } as? ArrayList<HitchMatchDriverEntity>) ?: ArrayList()
        view.showDriverOrderList(displayList, loadMore, matchOrderList.recommendMoreIndex)
        // Counts the page just shown, so the next empty page is recognised as the end.
        index++
    }

    private fun ubtDestination(isNeaPax: Boolean, input: String) {
        // Tab label comes from isNeaPax, and pageEntry is "1" only when the entrance is "0".
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_FILTER_DESTINATION,
            "search_content" to input,
            "pageEntry" to if (mFromType == "0") "1" else "2",
            "tab" to if (isNeaPax) "附近乘客" else "城际乘客"
        )
    }

    private fun ubtDestinationAll(isNeaPax: Boolean) {
        // The value is "0", the "all" label and the tab's passenger count joined by "+", e.g. with
        // 25 in-city passengers it ends in "+25".
        ubtDestination(isNeaPax, "${0}+${context.getString(R.string.hitch_all)}+${if (isNeaPax) paxCountInCity else paxCountAcrossCity}")
    }

    private fun withPhoneVerification(needCheckPhone: Boolean, callback: () -> Unit) {
        // With no check needed the callback runs at once, on the caller's thread.
        if (!needCheckPhone) {
            callback()
            return
        }
        // Waits for the phone check started in init, runs the callback only when verify passes,
        // and hides the loading view afterwards in either case.
        coroutine?.launch {
            view.showLoading()
            val phoneVerification = mPhoneVerification
            // No pending task counts as verified
            val phoneVerificationResult = phoneVerificationTask?.await()

            if (phoneVerification.verify(phoneVerificationResult != false)) {
                callback()
            }
            view.hideLoading()
        }
    }

    override fun clickButtonPublish() {
        context ?: return
        // -1 runs the publish flow; 0, 2 and 4 show audit dialogs; any other value does nothing.
        when (publishVM.selectedIndex) {
            -1 -> {
                // `return view.showError(...)` shows the error and leaves the function; both
                // addresses are required before anything else runs.
                publishVM.startAddress ?: return view.showError("未获取当前位置，请输入出发地")
                publishVM.endAddress ?: return view.showError("请输入目的地")
                val ctx = this.context ?: return
                val isCurrentCity = publishVM.startAddress?.cityCode == publishVM.endAddress?.cityCode
                // Earliest allowed time with seconds and milliseconds cleared.
                var earliestTime = HitchPublishTimeManager.getEarliestStartTime(ctx, mainConfig, isCurrentCity, false)
                    .withSecondOfMinute(0)
                    .withMillisOfSecond(0)
                // Round up to the next 5 minutes
                if (earliestTime.minuteOfHour % 5 != 0) {
                    // Example: 10:07 gets 5 - 2 = 3 minutes and becomes 10:10, while 10:10 stays.
                    earliestTime = earliestTime.plusMinutes(5 - earliestTime.minuteOfHour % 5)
                }
                // A missing (0) start time counts as too early, just like a time before the
                // rounded earliest.
                val isBelowEarliest = publishVM.startTime.value.toLongOrDefault(0).let {
                    if (it == 0L) {
                        null
                    } else {
                        DateTime(it)
                    }
                }?.let { it.millis < earliestTime.millis } ?: true
                // The selection is replaced with the earliest time and the time-change marker is
                // set before publishing.
                if (isBelowEarliest) {
                    view.showError("超过可发布最早时间，已自动变更")
                    setStartTime(earliestTime.millis.toString())
                    publishVM.departureTimeModify = "2"
                }
                // The start time is read again inside the callback, so a value replaced above is
                // the one sent.
                withPhoneVerification(true) {
                    val start = publishVM.startTime.value.toLongOrDefault(0).run {
                        if (this != 0L) this else null
                    } ?: return@withPhoneVerification
                    // Published with a people count of 4 and the time formatted as "yyyy-MM-dd
                    // HH:mm"; both handlers receive this presenter.
                    requestPublish(
                        publishVM.startAddress,
                        publishVM.endAddress,
                        DateTime(start).toString("yyyy-MM-dd HH:mm") ?: "",
                        4,
                        successCallback = PublishSuccessHandler(this@HitchDriverSuccessPresenterImplNew),
                        failCallback = PublishFailHandler(this@HitchDriverSuccessPresenterImplNew)
                    )
                }
            }
            0 -> {
                context?.let {
                    showAuditingDialog(it)
                }
            }
            2 -> {
                context?.let {
                    showAuditFailDialog(it) {
                        jumpAuthFailReasonPage()
                    }
                }
            }
            4 -> {
                context?.let {
                    showAddAuditDialog(it) {
                        checkAndJumpToEditAudit(1)
                    }
                }
            }
        }
    }

    override fun clickEndAddress() {
        // Throttled. Audit states show their dialogs, and only state -1 opens the destination
        // search; the click is tracked whenever the context exists, dialog cases included.
        throttleClick {
            context?.apply {
                when (publishVM.selectedIndex) {
                    0 -> showAuditingDialog(this)
                    2 -> showAuditFailDialog(this) { EndAddressJumpAuthFail(this@HitchDriverSuccessPresenterImplNew)() }
                    4 -> showAddAuditDialog(this) { EndAddressCheckEditAudit(this@HitchDriverSuccessPresenterImplNew)() }
                    // 跳转搜索
                    -1 -> {
                        // The start address is passed as search context; missing coordinates
                        // become 0.0, a missing address type -1, and sfc defaults to true without
                        // a start.
                        val sfc = publishVM.startAddress?.isOpenSfc ?: true
                        val searchHisInfo = SearchHisInfo().apply {
                            name = publishVM.startAddress?.shortAddress
                            address = publishVM.startAddress?.longAddress
                            lat = publishVM.startAddress?.lat?.toDoubleOrNull() ?: 0.0
                            lng = publishVM.startAddress?.lon?.toDoubleOrNull() ?: 0.0
                            cityCode = publishVM.startAddress?.cityCode
                            cityName = publishVM.startAddress?.cityName
                            adCode = publishVM.startAddress?.adCode
                            recommend = publishVM.startAddress?.recommend ?: false
                            poiId = publishVM.startAddress?.poiId
                            addrType = publishVM.startAddress?.addrType ?: -1
                        }
                        // Entrance "0" gives page entry 15, any other value 16.
                        val pageEntryType = if (mFromType == "0") 15 else 16
                        // launch returns a Job, so SearchAddressActivity starts directly only when
                        // the coroutine scope is null.
                        coroutine?.launch {
                            EndAddressSearchAction(this@HitchDriverSuccessPresenterImplNew, searchHisInfo).execute()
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
                            pageEntryType
                        )
                    }
                }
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
                        0 -> showAuditingDialog(this)
                        2 -> showAuditFailDialog(this) { StartAddressJumpAuthFail(this@HitchDriverSuccessPresenterImplNew)() }
                        4 -> showAddAuditDialog(this) { StartAddressCheckEditAudit(this@HitchDriverSuccessPresenterImplNew)() }
                    }
                    // 跳转搜索
                    else -> {
                        var address = publishVM.startAddress?.shortAddress ?: ""
                        val startAddress = publishVM.startAddress
                        // Editing the name is disabled when the start address has isOpenSfc set,
                        // or when there is no start address.
                        val disableEditName = (startAddress?.isOpenSfc) ?: true
                        // sfcOpen is true with no start address, or when isOpenSfc is false.
                        val sfcOpen = startAddress == null || !disableEditName
                        val pageEntryType = if (mFromType == "0") 15 else 16
                        // As in clickEndAddress, the activity fallback runs only when the scope is
                        // null.
                        coroutine?.launch {
                            StartAddressSearchAction(this@HitchDriverSuccessPresenterImplNew, address).execute()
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
                            pageEntryType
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
        // Stores the tab and stops the start-time timer; the timer is not restarted here.
        publishVM.cityType = selectedIndex
        recommendStartTimeTimer.cancel()
        coroutine?.launch {
            // Saves the tab with a new timestamp so initSelectedTab can restore it today.
            publishVM.saveCache(HitchSPConfig.driverLastTabKey(), LastSelectedTabCache().apply { tabIndex = selectedIndex })
        }
    }

    fun dealAcrossCity(firstPosition: Int, data: HitchDriverMainAddress) {
        // Builds the district tabs for the first cached city whose name matches the tapped row,
        // then returns; a tapped city with no match shows nothing.
        discoverAcrossCity?.citywidePassengers?.forEach { alltip ->
            if (data.address == alltip.cityName) {
                val tabAddresses = arrayListOf<HitchDriverMainAddress>()
                tabAddresses.add(HitchDriverMainAddress().apply {
                    address = context.getString(R.string.hitch_all)
                    orderNum = alltip.total
                    adCode = ""
                    cityCode = alltip.cityCode
                    // The "all" tab is checked only when the tapped city is the saved city and the
                    // saved zone is also "all".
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
        // The hot-passenger row expands to hot POIs; any other row is looked up among nearby
        // districts by name.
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
            // For the matching district: an "all areas" row first, then its POIs, all with that
            // district's adCode; returns after the first match.
            discoverInCity?.nearbyPassengers?.forEach {
                if (it.adName == data.address) {
                    tabAddresses.add(HitchDriverMainAddress().apply {
                        address = context.getString(R.string.hitch_discover_area_all)
                        orderNum = it.total
                        adCode = it.adCode
                        adName = it.adName
                        checked = data.address == lastZoneSelectedInCity?.address && address == lastCommercialSelectedInCity?.address
                    })
                    it.itemList?.forEach { tip ->
                        tabAddresses.add(HitchDriverMainAddress().apply {
                            address = tip.poiName
                            orderNum = tip.count
                            adCode = it.adCode
                            adName = it.adName
                            checked = address == lastCommercialSelectedInCity?.address
                        })
                    }
                    view.showHistoryAddresses(tabAddresses)
                    return
                }
            }
        }
        // Reached with the hot POI list or, when no district matched, with an empty list that
        // clears the second-level view.
        view.showHistoryAddresses(tabAddresses)
    }

    override fun getMatchBanners(orderList: List<HitchMatchDriverEntity>) {
        // An empty order list gets no banners.
        if (orderList.isEmpty()) {
            return
        }
        // Reuses the cached market response; otherwise fetches it once and caches it whatever its
        // data, and showBannerCard returns early when it has no banners.
        cacheResponse?.run { showBannerCard(this, orderList) } ?: coroutine.launch {
            context?.let {
                val response = HitchMarketRepo.getMainPageOperationConfig(it, 2, false)
                cacheResponse = response
                showBannerCard(response, orderList)
            }
        }
    }

    fun getMatchDataInCity() {
        // Without an earlier in-city request the default "all" search is used.
        if (lastRequestType2Param == null) {
            selectAllInCity()
        } else {
            getMatchData(requestType = 2)
        }
    }

    fun getMatchDataAcrossCity(needUbtAcross: Boolean) {
        // Same fallback for cross-city, passing the tracking flag on.
        if (lastRequestType3Param == null) {
            selectAllAcrossCity(needUbtAcross)
        } else {
            getMatchData(requestType = 3, needUbtAcross = needUbtAcross)
        }
    }

    fun getMatchData(
        requestType: Int,
        isLoadMore: Boolean = false,
        requestType2Param: RequestType2Param? = null,
        requestType3Param: RequestType3Param? = null,
        needUbtAcross: Boolean = false
    ) {
    }

    fun dealMatchList(
        isNeaPax: Boolean,
        matchOrderList: DriverMatchOrderList,
        needUbtAcross: Boolean
    ) {
        // Keeps the driver journey, route ends and line index from the latest match response.
        matchDriverInfo =
            MatchDriverInfo(
                driverGuid = matchOrderList.driverJourneyId,
                driverStartPos = matchOrderList.startAddr,
                driverEndPos = matchOrderList.endAddr,
                freLineIndex = matchOrderList.freLineIndex
            )
        if (isNeaPax) {
            // The first page after loadMatchData sets the passenger count used in tracking; later
            // pages leave it as it is.
            if (isFirstGetMatchDataInCity) {
                paxCountInCity = matchOrderList.list?.size ?: 0
                isFirstGetMatchDataInCity = false
            }
        } else {
            if (isFirstGetMatchDataAcrossCity) {
                paxCountAcrossCity = matchOrderList.list?.size ?: 0
                isFirstGetMatchDataAcrossCity = false
            }
        }
        // Sends a fuzzy-search exposure with the cross-city tab label and this page's list size.
        if (needUbtAcross) {
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_FUZZY_SEARCH, "pax_journey_num" to (matchOrderList.list?.size
                    ?: 0).toString(), "pageEntry" to if (mFromType == "0") "1" else "2",
                "tab" to "城际乘客"
            )
        }
    }

    fun handleTabChange(isNeaPax: Boolean, destinationName: String, isFirst: Boolean) {
        // The current selections are saved with the new tab before the reload, so the saved tab
        // follows the user.
        saveLastSelectedDestination(
            isNeaPax,
            destinationName,
            lastZoneSelectedInCity,
            lastCommercialSelectedInCity,
            lastCitySelectedAcrossCity,
            lastZoneSelectedAcrossCity
        )
        // In-city reloads with the last or default request.
        if (isNeaPax) {
            getMatchDataInCity()
        } else {
            if (acrossCityGray) {
                // On the first cross-city visit with acrossCityGray on, the city from the
                // across-city key is requested (cityCode "" when none) and its name is shown.
                if (isFirst) {
                    val data = JsonUtils.fromJson(
                        HitchSPConfig.getCreateSpHandle(context)
                            .getString(HitchSPConfig.driverMainNewAcrossCityKey(), ""),
                        DriverLastSelectedData::class.java
                    )
                    if (data != null) {
                        val cityCode = data.lastCitySelectedAcrossCity?.cityCode ?: ""
                        val param = RequestType3Param(cityCode = cityCode, adCode = "")
                        lastCitySelectedAcrossCity = data.lastCitySelectedAcrossCity
                        getMatchData(requestType = 3, requestType3Param = param)
                        lastCitySelectedAcrossCity?.apply {
                            view.showEmptyMessage(address)
                        }
                    } else {
                        getMatchDataAcrossCity(true)
                    }
                } else {
                    getMatchDataAcrossCity(true)
                }
                // Saves the cross-city city after every gray cross-city switch, null included.
                saveLastSelectedAcrossCity(lastCitySelectedAcrossCity)
            } else {
                getMatchDataAcrossCity(true)
            }
        }
    }

    override fun getGeocodeSearchResult(hitchRouteAddress: HitchRouteAddress?) {
        // Stores the geocoded address as selectedAddress, which setStartAddress and setEndAddress
        // compare against to decide the city prefix.
        super.getGeocodeSearchResult(hitchRouteAddress)
        publishVM.selectedAddress = hitchRouteAddress
        // When selectedFlag is set, a start address saved within the last 30 minutes is used
        // first.
        if (publishVM.selectedFlag) {
            val cacheJson = JsonWrapper.fromJson(
                HitchSPConfig.defaultSpHandle.getString(HitchSPConfig.driverLastStartAddressKey()) ?: "",
                LastAddressCache::class.java
            )
            //判断起点是否在有效期内
            if (cacheJson?.run {
                    // Age of the cache; a future or unparsable timestamp gives a negative or very
                    // large age and fails the range check.
                    val timeValue = System.currentTimeMillis() - this.timestamp.toLongOrDefault(0L)
                    // Valid from 0 to 1800000 ms inclusive, and only with an address.
                    this.address != null && timeValue in (0..(30 * 60 * 1000L))
                } == true) {
                setStartAddress(2, cacheJson?.address)
                publishVM.departurePlaceInput = "2"
            } else {
                if (publishVM.selectedAddress != null)
                    setStartAddress(2, hitchRouteAddress)
                else setStartAddress(1, null)
                publishVM.departurePlaceInput = "1"
            }
        } else {
            if (publishVM.selectedAddress != null)
                setStartAddress(2, hitchRouteAddress)
            else setStartAddress(1, null)
            publishVM.departurePlaceInput = "1"
            // Without the flag, the cached start address is cleared so it cannot be restored
            // later.
            coroutine?.launch { publishVM.clearCache(HitchSPConfig.driverLastStartAddressKey()) }
        }
        // The flag is consumed by this result.
        publishVM.selectedFlag = false
        // The end address is restored after the start so its destiny state compares with the new
        // start city.
        initEndAddress()
        publishVM.fetchRecommendDestinations()
    }

    fun handleLocationChanged() {
        // With a gray hit a change of city or district resets and re-runs the gray check;
        // otherwise only a city change resets and reloads the match list.
        if (isCityGrayHit) {
            if (currentCityCode() != lastCityCode || currentAdCode() != lastAdCode) {
                resetFilter(true)
                getGrayResult()
            }
        } else {
            if (currentCityCode() != lastCityCode) {
                resetFilter(true)
                loadMatchData()
            }
        }
    }

    fun handleGuideItemSelected(isNeaPax: Boolean, data: HitchDriverMainAddress?) {
        // A guide tap reloads the filter tabs first.
        loadFilterData()
        data?.let {
            if (isNeaPax) {
                // An in-city guide item is treated as a commercial area under the hot-passenger
                // zone.
                lastZoneSelectedInCity = HitchDriverMainAddress().apply {
                    address = getString(R.string.hitch_discover_hot_passengers)
                }
                lastCommercialSelectedInCity = it
                if (it.address == getString(R.string.hitch_all)) {
                    selectAllInCity()
                } else {
                    selectCommercialArea(it)
                }
                saveLastSelectedDestination(
                    true,
                    it.address,
                    lastZoneSelectedInCity,
                    it
                )
            } else {
                lastCitySelectedAcrossCity = it
                // Without acrossCityGray the zone is set to "all", so restore later selects the
                // whole city.
                if (!acrossCityGray) {
                    lastZoneSelectedAcrossCity = HitchDriverMainAddress().apply {
                        address = getString(R.string.hitch_all)
                    }
                }
                if (it.address == getString(R.string.hitch_all)) {
                    selectAllAcrossCity()
                } else {
                    selectAreaAcrossCity(it)
                }
                saveLastSelectedDestination(
                    false,
                    it.address,
                    cityDataAcrossCity = it,
                    zoneDataAcrossCity = lastZoneSelectedAcrossCity
                )
            }
        }
    }

    fun handleAllInCity(data: HitchDriverMainAddress) {
        // Stores the zone, runs the "all" search, saves it as an in-city selection and tracks it.
        lastZoneSelectedInCity = data
        selectAllInCity()
        saveLastSelectedDestination(
            true,
            data.address,
            data
        )
        ubtDestinationAll(true)
    }

    fun handleAllAcrossCity(data: HitchDriverMainAddress) {
        // Stores the city, runs the nationwide search with tracking on, and saves it as
        // cross-city.
        lastCitySelectedAcrossCity = data
        selectAllAcrossCity(true)
        saveLastSelectedDestination(
            false,
            data.address,
            cityDataAcrossCity = data
        )
        ubtDestinationAll(false)
    }

    fun handleCommercialArea(
        zoneData: HitchDriverMainAddress?,
        commercialData: HitchDriverMainAddress,
        destinationName: String
    ) {
        // Stores zone and commercial area, requests that area and saves both.
        lastZoneSelectedInCity = zoneData
        lastCommercialSelectedInCity = commercialData
        selectCommercialArea(commercialData)
        saveLastSelectedDestination(
            true,
            destinationName,
            zoneData,
            commercialData
        )
    }

    fun handleZoneAcrossCity(
        cityData: HitchDriverMainAddress?,
        zoneData: HitchDriverMainAddress,
        destinationName: String
    ) {
        // Stores city and zone, requests the zone with tracking and saves both.
        lastCitySelectedAcrossCity = cityData
        lastZoneSelectedAcrossCity = zoneData
        // Passes true so the cross-city fuzzy-search exposure is sent.
        selectAreaAcrossCity(zoneData, true)
        saveLastSelectedDestination(
            false,
            destinationName,
            cityDataAcrossCity = cityData,
            zoneDataAcrossCity = zoneData
        )
    }

    fun dealSelectAcrossCity(data: HitchDriverMainAddress) {
        // Selects a city and writes it to both the main record and the across-city key.
        lastCitySelectedAcrossCity = data
        selectAreaAcrossCity(data)
        saveLastSelectedDestination(
            false,
            data.address,
            cityDataAcrossCity = data
        )
        // The across-city key keeps this city even when later main records store other choices.
        saveLastSelectedAcrossCity(data)
    }


    override fun init() {
        super.init()
        // The monitor is created only while no platform city info is known.
        if (platformCityInfo == null) {
            platformCityMonitor = when (context) {
                is AppCompatActivity -> PlatformCityMonitor(context as AppCompatActivity)
                else -> null
            }
        }

        platformCityInfo = platformCityMonitor?.getCityInfo()

        // The phone check starts at most once; later init calls reuse the existing task.
        if(!hasLoadedPhoneVerification){
            coroutine?.let {
                phoneVerificationTask = mPhoneVerification.checkPhoneVerificationAsync(it)
                hasLoadedPhoneVerification = true
            }
        }

        // The config reload is asynchronous, so the steps below may still use the config read at
        // construction.
        coroutine?.launch(Dispatchers.Main) {
            context?.let {
                mainConfig = MainConfigMgr.loadConfig(it)
            }
        }

        // Sets the loading text and starts geocoding for the start address.
        geocoderSearch()

        // Started after geocoding begins; stopped in clickTab and onDestroy.
        recommendStartTimeTimer.start()

        initSelectedTab()

        // Login data triggers the gray check, which restores the lists.
        loadLoginData()

        initCurAddressInfo()

        // Removes seen lists written for another user.
        clearHasSeeData()

    }


    override fun initEntrance(entrance: String?) {
        // Any entrance other than "0" is tracked as page entry "2".
        mFromType = entrance
    }

    fun isFastAudit(): Boolean {
        // True when the stored audit type is 3.
        return 3 == auditType
    }

    /**
     * Intercepts only when all four conditions hold: not audited (status != 1), driver type 1,
     * audit type 3, and not a new driver.
     */
    override fun isIntercept(): Boolean {
        //auditType == 3 为闪审
        return driverAuditStatus != 1 && driverType == 1 && auditType == 3 && !newDriver
    }

    fun loadDiscoverData(needUbtAcross:Boolean,isArea: Boolean) {
        // view.isInCity() picks in-city (crossCity 0) or cross-city (crossCity 1) discovery, each
        // requested with every journey type.
        view.showLoading()
        coroutine?.launch {
            // Cross-city: on success with data the response is cached and either the area list
            // (isArea) or the city list is built.
            if (!view.isInCity()) {
                DriverDiscoverRequest().apply {
                    crossCity =1
                    journeyTypeList = getAllTypes().toList()
                }.let { request ->
                    val response = HitchDriverRepo.getDriverDiscoverAcrossCity(request)
                    view.hideLoading()
                    if (response.isSuccess && response.data != null) {
                        discoverAcrossCity = response.data
                        if (isArea){
                            dealDiscoverAcrossCityArea()
                        }else {
                            dealDiscoverAcrossCity()
                        }
                    } else {
                        var msg = ""
                        // Only the need-login code toasts the message and reports a server error;
                        // every failure clears the cache and shows the empty view with that
                        // message or "".
                        if (response.code == PlugInUtil.getNeedLoginCode()) {
                            PlugInUtil.showToast(context, response.msg, Toast.LENGTH_LONG)
                            msg = response.msg ?: ""
                            view.onServerError(msg = msg)
                        }
                        discoverAcrossCity = null
                        view.showDestinationEmptyView(msg)
                    }
                    // The "all" tracking is sent after the result, success or not.
                    if (needUbtAcross) {
                        ubtDestinationAll(false)
                    }
                    // Exposure carries the response code and message for every outcome.
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,

                        "code" to "${response.code}",
                        "errorMessage" to (response.msg ?: "")
                    )
                }
            }else{
                DriverDiscoverRequest().apply {
                    crossCity =0
                    journeyTypeList = getAllTypes().toList()
                }.let { request ->
                    val response = HitchDriverRepo.getDriverDiscoverInCity(request)
                    view.hideLoading()
                    // In-city success caches the data and builds the first-level list; failure is
                    // handled as in the cross-city branch.
                    if (response.isSuccess && response.data != null) {
                        discoverInCity = response.data
                        dealDiscoverInCity()
                    } else {
                        var msg = ""
                        if (response.code == PlugInUtil.getNeedLoginCode()) {
                            PlugInUtil.showToast(context, response.msg, Toast.LENGTH_LONG)
                            msg = response.msg ?: ""
                            view.onServerError(msg = msg)
                        }
                        discoverInCity = null
                        view.showDestinationEmptyView(msg)
                    }
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,

                        "code" to "${response.code}",
                        "errorMessage" to (response.msg ?: "")
                    )
                }
            }
        }
    }

    suspend fun loadDiscoverDataForNewUser() {
        // Suspending, so it runs inside getGrayResult's coroutine; it does not update the cached
        // discovery fields.
        view.showLoading()
        if (!view.isInCity()) {
            DriverDiscoverRequest().apply {
                crossCity =1
                journeyTypeList = getAllTypes().toList()
            }.let { request ->
                val response = HitchDriverRepo.getDriverDiscoverAcrossCity(request)
                view.hideLoading()
                // A success with null data becomes a server error in the new-user handler.
                if (response.isSuccess) {
                    val data = response.data
                    dealDiscoverAcrossCityForNewUser(data)
                } else {
                    var msg = ""
                    if (response.code == PlugInUtil.getNeedLoginCode()) {
                        PlugInUtil.showToast(context, response.msg, Toast.LENGTH_LONG)
                        msg = response.msg ?: ""
                    }
                    // Any failure reports a server error; the message is filled only for the
                    // need-login code.
                    view.onServerError(false, msg)
                }
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,

                    "code" to "${response.code}",
                    "errorMessage" to (response.msg ?: "")
                )
            }
        }else{
            DriverDiscoverRequest().apply {
                crossCity =0
                journeyTypeList = getAllTypes().toList()
            }.let { request ->
                val response = HitchDriverRepo.getDriverDiscoverInCity(request)
                view.hideLoading()
                if (response.isSuccess) {
                    val data = response.data
                    dealDiscoverInCityForNewUser(data)
                } else {
                    var msg = ""
                    if (response.code == PlugInUtil.getNeedLoginCode()) {
                        PlugInUtil.showToast(context, response.msg, Toast.LENGTH_LONG)
                        msg = response.msg ?: ""
                    }
                    view.onServerError(false, msg)
                }
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,

                    "code" to "${response.code}",
                    "errorMessage" to (response.msg ?: "")
                )
            }
        }
    }

    fun loadFilterModelData(){
        // Filter tabs are reloaded, then the match list for the tab chosen by view.isLoading().
        loadFilterData()
        loadMatchData()
    }




    override fun onDestroy() {
        // Stops the timer before the base class tears down.
        recommendStartTimeTimer.cancel()
        super.onDestroy()
    }



    fun resetFilter(needSave:Boolean) {
        // Takes the current location codes as the new baseline and clears every selection,
        // request, sort and discovery cache.
        lastCityCode=getCityCode()
        lastAdCode=getAdCode()
        quickFiltersInCity = null
        quickFiltersAcrossCity = null
        lastRequestType2Param = null
        lastRequestType3Param = null
        lastZoneSelectedInCity = null
        lastCommercialSelectedInCity = null
        lastCitySelectedAcrossCity=null
        lastZoneSelectedAcrossCity=null
        sortType = 1
        sortTypeAcross = 1
        discoverInCity=null
        discoverAcrossCity=null
        // The loading view is shown before any reload.
        view.showLoadingView()
        // Saves a default destination: discover-all when view.isInCity() is true, the all-city
        // title for cross-city with acrossCityGray, discover-all otherwise.
        if (needSave) {
            val isAll = view.isInCity()
            val value= if(isAll){
                getString(R.string.hitch_match_discover_all)
            }else if(acrossCityGray){
                getString(R.string.hitch_order_filter_all_city_title)
            }else{
                getString(R.string.hitch_match_discover_all)
            }
            saveLastSelectedDestination(isAll, value.toString())
        }
    }


    fun selectAreaAcrossCity(data: HitchDriverMainAddress,needUbtAcross: Boolean = false) {
        // Cross-city request for one city and district with the current cross-city filters.
        val requestParam3 = RequestType3Param(
            cityCode = data.cityCode,
            adCode = data.adCode,
            filters = quickFiltersAcrossCity
        )
        getMatchData(3, requestType3Param = requestParam3, needUbtAcross = needUbtAcross)
    }

    fun selectMultiAreaAcrossCity(list:ArrayList<HitchDriverMainAddress>) {

        // list must not be empty, since list[0] is read. A first row of "all" re-requests the
        // saved city, or nothing when none is saved.
        if (list[0].address == getString(R.string.hitch_all)){
            if (lastCitySelectedAcrossCity != null){
                selectAreaAcrossCity(lastCitySelectedAcrossCity!!)
            }
        }else {
            val adCodes = arrayListOf<String>()
            // Several districts: their adCodes go out under the first row's city code.
            list.forEach { adCodes.add(it.adCode) }
            val requestParam3 = RequestType3Param(
                    cityCode = list[0].cityCode,
                    filters = quickFiltersAcrossCity,
                    endAdCodeList = adCodes
            )
            getMatchData(3, requestType3Param = requestParam3)
        }
    }



    fun selectQuickFilter(quickFilterList: ArrayList<QuickFilterInfo>, isNearPax: Boolean) {
        // Converts checked items to Filters; a code that does not parse becomes 0, and with none
        // checked an empty list replaces the filters.
        val type2Param = ArrayList<Filters>()
        quickFilterList.forEach {
            if (it.isChecked) {
                type2Param.add(Filters().apply {
                    this.type = it.type.toString()
                    this.code = it.code?.toIntOrNull() ?: 0
                })
            }
        }
        val tabIndex = if (isNearPax) {
            this.quickFiltersInCity = type2Param
            // The saved request is updated in place, so getMatchData reuses it with the new
            // filters.
            lastRequestType2Param?.filters = type2Param
            2
        } else {
            this.quickFiltersAcrossCity = type2Param
            lastRequestType3Param?.filters = type2Param
            3
        }
        // Tab index 2 is in-city and 3 is cross-city.
        getMatchData(tabIndex)
    }

    fun selectSortType(typeSelected: Int, isNeaPax: Boolean) {
        // Stores the sort for the tab and reloads it.
        val tabIndex = if (isNeaPax) {
            sortType = typeSelected
            2
        } else {
            sortTypeAcross = typeSelected
            3
        }
        getMatchData(tabIndex)
        val tabStr = if (isNeaPax) "附近乘客" else "城际乘客"
        var sorType = "3"
        // Tracking code: 1 to "0", 2 to "1", 3 to "2", anything else "3".
        when (typeSelected) {
            1 -> sorType = "0"
            2 -> sorType = "1"
            3 -> sorType = "2"
        }
        val pageEntry = if (mFromType == "0") "1" else "2"
        // In-city sort 3 with the filter flag on sends only the min-distance click.
        if (isNeaPax && typeSelected == 3 && driverHomeFilterGray) {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_MINDISTANCE)
            return
        }
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_RANK_TYPE, "rank_type" to sorType, "tab" to tabStr, "pageEntry" to pageEntry)
    }

    fun setStartAddress(state: Int, address: HitchRouteAddress?) {
        // The address is stored before the text is chosen, so states 0 and 1 also clear the start.
        publishVM.startAddress = address
        val showText = when (state) {
            1 -> context?.getString(R.string.hitch_start_location_load_failed) ?: "位置获取失败，请手动输入"
            0 -> context?.getString(R.string.hitch_start_location_loading) ?: "正在获取出发地点..."
            2 -> {
                // State 2 without an address returns and leaves the text unchanged; unknown states
                // return too.
                val startAddress = publishVM.startAddress ?: return
                // The city prefix is shown when the start city differs from the geocoded city.
                val isCrossCity = startAddress.cityCode != publishVM.selectedAddress?.cityCode
                formatAddress(isCrossCity, startAddress.cityName.orEmpty(), startAddress.shortAddress.orEmpty())
            }
            else -> return
        }
        // Shows the chosen text at the index given by the state.
        view.showIndexedText(state, showText)
    }

    fun setEndAddress(address: HitchRouteAddress?) {
        // Stores the end first; with no end the prompt badge (index 1) is shown, otherwise the
        // formatted address at index 2.
        publishVM.endAddress = address
        // Without a selected start address the destination always counts as cross-city
        val isCrossCity = publishVM.selectedAddress == null ||
                publishVM.selectedAddress?.cityCode != publishVM.endAddress?.cityCode
        if (publishVM.endAddress == null) {
            view.showTabBadge(1, "输入你的目的地")
        } else {
            view.showTabBadge(2, formatAddress(isCrossCity, publishVM.endAddress?.cityName.orEmpty(), publishVM.endAddress?.shortAddress.orEmpty()))
        }
    }

    fun ubtDestinationItem(
        firstFilterData: HitchDriverMainAddress?,
        firstPosition: Int,
        secondFilterData: HitchDriverMainAddress?,
        secondPosition: Int
    ) {
        // Builds "position+address+count" for each row joined by ",", e.g. rows (1, A, 5) and (2,
        // B, 3) give "1+A+5,2+B+3"; with only the second row the value starts with ",".
        val ubtValue = StringBuilder()
        if (firstFilterData != null) {
            ubtValue.append(firstPosition).append("+")
                .append(firstFilterData.address).append("+")
                .append(firstFilterData.orderNum)
        }

        if (secondFilterData != null) {
            ubtValue.append(",").append(secondPosition).append("+")
                .append(secondFilterData.address).append("+")
                .append(secondFilterData.orderNum)
        }
        // view.isLoading() supplies the tab flag.
        ubtDestination(view.isLoading(), ubtValue.toString())
    }

    fun ubtExposeFuzzySearch(isNeaPax: Boolean) {
        val tab = if (isNeaPax) "附近乘客" else "城际乘客"
        // Count comes from the discovery total or the first page size of the tab.
        val paxCount = if (isNeaPax) paxCountInCity else paxCountAcrossCity
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_FUZZY_SEARCH,
            "pax_journey_num" to paxCount.toString(),
            "pageEntry" to if (mFromType == "0") "1" else "2",
            "tab" to tab)
    }

    fun ubtQuickFilter(text: String) {
        // view.isLoading() chooses the tab label.
        val isNearPax = view.isLoading()
        val tab = if (isNearPax) "附近乘客" else "城际乘客"
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_QUICK_FILTER,
            "search_tag" to text,
            "pageEntry" to if (mFromType == "0") "1" else "2",
            "tab" to tab)
    }

    fun ubtRefresh(isNearPax: Boolean) {
        val tab = if (isNearPax) "附近乘客" else "城际乘客"
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_UP_AND_REFRESH,
            "pageEntry" to if (mFromType == "0") "1" else "2", "tab" to tab)
    }

    override fun updateTouchPoint(touchX: Float, touchY: Float) {

    }

    fun uploadMinDistanceUtb() {
        // Sent once per presenter.
        if (!hasLoaderMinDistance) {
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_MINDIATANCE)
            hasLoaderMinDistance = true
        }
    }


    companion object {
        //新版本的引导页面,是否是城市灰度
        private const val GRAY_NEW_USER_GUIDE_KEY = "compliance.open.city.key"
        const val TAB_INDEX_IN_CITY = 0
        const val TAB_INDEX_CROSS_CITY = 1
        /**
         * 5 minutes in milliseconds: 1000 * 60 * 5 = 300000.
         */
        private const val POLLING_RECOMMEND_START_TIME_INTERVAL: Long = 1000 * 60 * 5 //默认起点推荐定时刷新时间间隔（5分钟）

        /**
         * Equals the 17-row cap used in the new-user lists.
         */
        private const val NEW_USER_SHOW_PAX_NUM = 17

        /**
         * Equals the 10-entry limit applied to the seen queues.
         */
        const val DRIVER_ORDER_SEE_CAPACITY = 10
        /**
         * 30 minutes in milliseconds: 1000 * 60 * 30 = 1800000, the same span
         * getGeocodeSearchResult uses for the start address cache.
         */
        private const val DRIVER_START_ADDRESS_CACHE_RANGE: Long = 1000 * 60 * 30
        const val DRIVER_START_TIME_CACHE_RANGE: Long = 1000 * 60 * 30
        private const val IS_FROM_PLATFORM_HOME_TAB = "0"
    }
}
