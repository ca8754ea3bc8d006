package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.entity.CommonCityConfigEntity
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverPublishVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedData
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.configdata.model.entity.QuickFilters
import com.jingyao.freight.R
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HitchDriverSuccessPresenterImplNew(context: Context, private val view: HitchDriverSuccessPresenterNew.View, private val publishVM: HitchDriverPublishVM)
    : HitchBaseMapPresenterImpl(context, view), HitchDriverSuccessPresenterNew {

    /**
     * When the timer finishes, the recommended start time is re-initialised from the current main
     * config. The interval is 1000 * 60 * 5 = 300000 ms.
     */
    private val recommendStartTimeTimer = HitchTimer(POLLING_RECOMMEND_START_TIME_INTERVAL, onFinish = {
        publishVM.initStartTime(getMainConfig())
    })

    /**
     * Loaded once at construction and may be null.
     */
    private var mainConfig: MainConfigInfo? = MainConfigMgr.loadMainConfig(context)

    private val poiPageStarter by lazy {
        DriverPoiListPageStarter.create(context)
    }

    private val mPhoneVerification by lazy {
        HitchAppInfoMgr.getPhoneVerification(context)
    }
    private var driverType = 0

    private var cityGray: List<CommonCityConfigEntity>? = null
    private var acrossCityGray = false
    private var isCityGrayHit = false

    private var phoneVerificationTask: Deferred<Boolean>? = null

    private var platformCityMonitor: PlatformCityMonitor? = null
    private var platformCityInfo: LocalCityInfo? = null

    private var lastCityCode = ""
    private var lastAdCode = ""

    private var lastSelectedData: DriverLastSelectedData? = null
    private var lastCitySelectedAcrossCity: HitchDriverMainAddress? = null
    private var lastZoneSelectedAcrossCity: HitchDriverMainAddress? = null
    private var lastZoneSelectedInCity: HitchDriverMainAddress? = null
    private var lastCommercialSelectedInCity: HitchDriverMainAddress? = null
    private var lastAdCodeSelectedList: ArrayList<String>? = null

    //排序
    private var sortType = 1
    private var sortTypeAcross = 1

    // 司机认证信息
    private var driverAuditStatus = -1
    private var newDriver = true
    /**
     * The audit type is read once from preferences at construction and defaults to 0.
     */
    private var auditType =
        HitchSPConfig.instance.createSpHandle(this.context).getInt(HitchSPConfig.instance.driverAuthTypeKey(), 0)

    private var type = 2
    private var index = 1 //加载列表的index
    // 上一次类型2数据的请求条件
    private var lastRequestType2Param: RequestType2Param? = null
    // 上一次类型3数据的请求条件
    private var lastRequestType3Param: RequestType3Param? = null
    private var hasLoadedPhoneVerification = false
    //来源
    private var mFromType = IS_FROM_PLATFORM_HOME_TAB
    private var isFirstLoadCache = true
    private var prevTopImageContent = ""
    private var prevTopImageBkg = ""

    // 司机筛选灰度
    override val driverHomeFilterGray by lazy {
        getView().isAcrossCity()
    }

    private val hasSeeDataForInCity: Queue<DriverMatchOrderInfo> = LinkedList()
    private val hasSeeDataForCrossCity: Queue<DriverMatchOrderInfo> = LinkedList()

    /**
     * The guid is read once on first access and kept for this presenter's lifetime, so later user
     * changes are not seen here.
     */
    private val curGuid: String by lazy {
        HitchUserInfoMgr.getUserGuid()
    }
    private var firstInitTab = true

    private var paxCountInCity = 0
    private var paxCountAcrossCity = 0
    private var hasLoaderMinDistance = false
    private var isFirstGetMatchDataInCity = false
    private var isFirstGetMatchDataAcrossCity = false
    private var discoverInCity: DriverDiscoverInCity? = null
    private var discoverAcrossCity: DriverDiscoverAcrossCity? = null
    private var cacheResponse: HiResponse<MainMarketInfo>? = null
    private var matchDriverInfo: MatchDriverInfo? = null

    private var inCityConfig: List<QuickFilters>? = null
    private var crossCityConfig: List<QuickFilters>? = null
    private var quickFiltersInCity: ArrayList<Filters>? = null
    private var quickFiltersAcrossCity: ArrayList<Filters>? = null

    // 检测并跳转审核页
    fun checkAndJumpToEditAudit(urlType: Int) {
        // Nothing happens if coroutine or context is null.
        coroutine?.launch {
            context?.let {
                // urlType 0 opens the registration page through a suspending call. Any other value
                // opens the add-driver-info page.
                if (urlType == 0) {
                    val presenter = HitchDriverRegisterPageStarter.create(it)
                    presenter.setSource("")
                    presenter.setType("0")
                    presenter.openSuspend()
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
        // Runs on the IO dispatcher because it reads preferences and parses JSON. If coroutine is
        // null, nothing is cleared.
        coroutine?.launch(Dispatchers.IO) {
            val hasSeeDataForInCity = JsonUtils.fromJsonList(HitchSp.getHandle().getDriverOrderHasSeeDataForInCity(), DriverOrderSee::class.java)

            // Only the first stored entry's guid is checked. If it differs from the current user,
            // the whole list is cleared. An empty parsed list also gets cleared, because its null
            // first entry never equals curGuid. A null parse result leaves the stored value
            // untouched.
            hasSeeDataForInCity?.takeIf { it.firstOrNull()?.guid != curGuid }?.let {
                HitchSp.getHandle().setDriverOrderHasSeeDataForInCity("")
            }

            val hasSeeDataForCrossCity = JsonUtils.fromJsonList(HitchSp.getHandle().getDriverOrderHasSeeDataForCrossCity(), DriverOrderSee::class.java)

            hasSeeDataForCrossCity?.takeIf { it.firstOrNull()?.guid != curGuid }?.let {
                HitchSp.getHandle().setDriverOrderHasSeeDataForCrossCity("")
            }
        }
    }

    // 按跨城历史选择城市并刷新筛选数据
    private fun dealAcrossCityHistory(impressionAddress: HitchDriverMainAddress?) {
        if (impressionAddress != null) {
            // "All cities" is recognised by comparing display text with the resource string, not
            // by a code.
            if (impressionAddress.address == getString(R.string.hitch_order_filter_all_city_title)) {
                selectAllAcrossCity()
            } else {
                selectAreaAcrossCity(impressionAddress)
            }
            // 显示跨城
            getView().showAcrossCityHistory(impressionAddress.address)
        } else {
            // With no history, the whole country is selected and the view is told (flag true) that
            // this is the default.
            selectAllAcrossCity() // 默认是全国
            // 显示跨城
            getView().showAcrossCityHistory(getString(R.string.hitch_order_filter_all_city_title), true)
        }
        // Filter data is reloaded after either selection, so the list reflects the chosen city.
        loadFilterData()
    }

    //司机跨城list显示顺序
    private fun dealDiscoverAcrossCity() {
        val discoverAcrossCity = this.discoverAcrossCity
        // A null or zero-total result shows the empty view and skips both list builds.
        // paxCountAcrossCity keeps its previous value in that case.
        if (discoverAcrossCity == null || discoverAcrossCity.total == 0) {
            getView().showDestinationEmptyView()
            return
        }
        //城市灰度展示
        if (getAcrossCityGray()) {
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
                    // Selection is matched by display name, not cityCode, so two cities with the
                    // same name would both be checked.
                    address.checked = address.address == getLastCitySelectedAcrossCity()?.address
                    address.recommendType = city.type
                    hotList.add(address)
                }
                // The "荐" section is added whenever recommendCity is non-null, even if the list is
                // empty and the section has no cities.
                letters.add("荐")
                cityDatas.add(HitchCityEntity(1, hotList, null, "荐"))
            }

            //全国按钮
            letters.add("全")
            val addressAll = HitchDriverMainAddress()
            addressAll.address = context.getString(R.string.hitch_order_filter_all_city_title)
            addressAll.orderNum = discoverAcrossCity.total
            addressAll.checked = addressAll.address == getLastCitySelectedAcrossCity()?.address
            cityDatas.add(HitchCityEntity(2, null, addressAll, "全"))

            //按首字母排列城市
            discoverAcrossCity.citywidePassengers?.also { passengers ->
                passengers.sort()
                passengers.forEach { citywidePassenger ->
                    val firstLetter = citywidePassenger.citySpell.takeIf { it.isNotEmpty() }?.run {
                        substring(0, 1).toUpperCase()
                    } ?: ""
                    // Letters are added in first-seen order of the sorted list. Repeated letters
                    // are skipped, so each appears once.
                    if (firstLetter.isNotEmpty() && !letters.contains(firstLetter)) {
                        letters.add(firstLetter)
                    }
                    val itemCity = HitchDriverMainAddress()
                    itemCity.address = citywidePassenger.cityName
                    itemCity.orderNum = citywidePassenger.total
                    itemCity.cityCode = citywidePassenger.cityCode
                    itemCity.checked = itemCity.address == getLastCitySelectedAcrossCity()?.address
                    cityDatas.add(HitchCityEntity(3, null, itemCity, firstLetter))
                }
            }
            getView().showCityList(cityDatas, letters)
        } else {
            val endAddresses = ArrayList<HitchDriverMainAddress>()
            // 添加全部
            val allAddressTop = HitchDriverMainAddress()
            allAddressTop.address = getString(R.string.hitch_all)
            allAddressTop.orderNum = discoverAcrossCity.total
            // The "all" entry is checked only when the last selected address equals this exact
            // string.
            allAddressTop.checked = allAddressTop.address == getLastCitySelectedAcrossCity()?.address
            endAddresses.add(allAddressTop)

            // paxCountAcrossCity is only updated in this non-gray branch.
            paxCountAcrossCity = discoverAcrossCity.total

            discoverAcrossCity.citywidePassengers?.forEach { city ->
                val address = HitchDriverMainAddress()
                address.address = city.cityName
                address.orderNum = city.total
                address.cityCode = city.cityCode
                address.checked = address.address == getLastCitySelectedAcrossCity()?.address
                endAddresses.add(address)
            }

            getView().showEndAddresses(endAddresses)
        }
    }

    companion object {
        //新版本的引导页面,是否是城市灰度
        private const val GRAY_NEW_USER_GUIDE_KEY = "compliance.open.city.key"
        const val TAB_INDEX_IN_CITY = 0
        const val TAB_INDEX_CROSS_CITY = 1
        private const val POLLING_RECOMMEND_START_TIME_INTERVAL: Long = 1000 * 60 * 5 //默认起点推荐定时刷新时间间隔（5分钟）

        private const val NEW_USER_SHOW_PAX_NUM = 17

        const val DRIVER_ORDER_SEE_CAPACITY = 10
        /**
         * 1000 * 60 * 30 = 1800000 ms, i.e. 30 minutes.
         */
        private const val DRIVER_START_ADDRESS_CACHE_RANGE: Long = 1000 * 60 * 30
        const val DRIVER_START_TIME_CACHE_RANGE: Long = 1000 * 60 * 30
        private const val IS_FROM_PLATFORM_HOME_TAB = "0"
    }
}
