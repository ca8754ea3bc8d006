/*
 * Hosts a search screen that swaps three fragments (address search, city picker and map) in one
 * container. It picks the first fragment from the intent extras read in init, then switches on
 * taps, focus changes and city-selection callbacks. The companion launchers write the extras that
 * init reads back into fields, and init copies most of them into fragmentArgs, the Bundle later
 * handed to the address and map fragments. currentCity is shared state: it is seeded in init,
 * replaced in onCitySelected and sent with each address query. A discovery search returns its
 * chosen city through a callback held in the companion object instead of through an activity
 * result.
 */
package com.cytavel.hitch.business.searchaddress

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.passenger.model.entity.AddressRecommendInfo
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.searchaddress.interfaces.CitySelectCallback
import com.cytavel.hitch.business.searchaddress.view.HitchSearchGuideComponent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchTextWatcher
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.widget.guideview.GuideBuilder
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.ui.util.HMUIKeyboardHelper
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_activity_search_address.*
import org.jetbrains.anko.startActivity
import java.util.HashMap

/**
 * 目的地搜索业务类
 */
@Deprecated("Navite 已经不迭代，迁移到了flutter")
class SearchAddressActivity : BaseActivity(), CitySelectCallback {

    companion object {
        const val TYPE_ONE = 1
        const val TYPE_TWO = 2
        const val TYPE_THREE = 3
        const val TYPE_FOUR = 4
        // 搜索地址的Fragment
        private const val ADDRESS_FRAGMENT_TAG = "addr"
        // 选择城市的Fragment
        private const val CITY_FRAGMENT_TAG = "city"
        // 选择地图Fragment
        private const val MAP_FRAGMENT_TAG = "map"

        /**
         * Held in the companion, so it is shared by every instance of this screen and outlives the
         * launching call; it is cleared in onDestroy only when a discovery-type screen is
         * finishing.
         */
        private var discoveryCallback: DiscoveryCitySelectCallback? = null

        /**
         * Stores the callback before starting the screen so that onCitySelected can reach it
         * later; the extras carry only searchType and a ubt situation of 1, so every other field
         * in init takes its default.
         */
        fun startDiscovery(activity: Activity, searchType: Int, discoveryCallback: DiscoveryCitySelectCallback? = null) {
            this.discoveryCallback = discoveryCallback
            activity.startActivity<SearchAddressActivity>(
                    "searchType" to searchType,
                    "key.ubt.situation" to 1
            )
        }

        /**
         * Returns whatever callback is currently stored, which may be one set by an earlier
         * discovery launch.
         */
        fun getDiscoveryCallback() = this.discoveryCallback

        /**
         * Replaces the shared callback; passing null means a discovery screen that is still open
         * reports its chosen city to nobody.
         */
        fun setDiscoveryCallback(discoveryCallback: DiscoveryCitySelectCallback?) {
            this.discoveryCallback = discoveryCallback
        }

        /**
         * 页面跳转
         * activity 启动者
         * searchType 搜索类型
         * requestCode 对应的请求code
         * isCommonAddr 是否常用地址
         * businessType 业务类型
         */
        fun startForResult(activity: Activity,
                           searchType: Int,
                           curAddress: String,
                           requestCode: Int,
                           isCommonAddr: Boolean = false,
                           businessType: Int = -1,
                           pageFrom: Int = -1,
                           ubtSituation:Int = -1) {
            // Extras not set here, such as key.cross.city, key.start.addr.route or
            // key.jump.city.search, fall back to the defaults in init, so a screen opened this way
            // never starts in cross-city mode and never jumps straight to the city picker;
            // key.is.common.addr is sent only by this launcher.
            val intent = Intent(activity, SearchAddressActivity::class.java)
            intent.putExtra("searchType", searchType)
            intent.putExtra("ADDRESS_DATA", curAddress)
            intent.putExtra("key.is.common.addr", isCommonAddr)
            intent.putExtra("key.business.type", businessType)
            intent.putExtra("key.page.from", pageFrom)
            intent.putExtra("key.ubt.situation", ubtSituation)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * 跳转
         */
        fun startActivity(context: Context,
                          searchType: Int,
                          curAddress: String,
                          requestCode: Int,
                          isCrossCity: Boolean = false,
                          businessType: Int = -1,
                          startRouteInfo: SearchHisInfo? = null,
                          recommendInfo: AddressRecommendInfo? = null,
                          pageFrom: Int = -1,
                          jumpCitySearch: Boolean = false,
                          cityIsOpen: Boolean = true,
                          source: Int = -1,
                          typeSource: String = "",
                          startTime: Long = 0,
                          endTime: Long = 0,
                          publishMode: Int = 0,
                          isEconomic: Boolean = false,
                          ubtSituation:Int = -1) {

            // Starts the screen without waiting for a result; each key string must match the one
            // read in init, or that field silently takes the default of its read.
            context.startActivity<SearchAddressActivity>(
                    "searchType" to searchType,
                    "ADDRESS_DATA" to curAddress,
                    "key.cross.city" to isCrossCity,
                    "key.business.type" to businessType,
                    "key.start.addr.route" to startRouteInfo,
                    "key.address.recommend.info" to recommendInfo,
                    "key.page.from" to pageFrom,
                    "key.jump.city.search" to jumpCitySearch,
                    "key.city.is.open" to cityIsOpen,
                    "key.source" to source,
                    "key.type.source" to typeSource,
                    "key.start.time" to startTime,
                    "key.end.time" to endTime,
                    "key.is.economic" to isEconomic,
                    "key.ubt.situation" to ubtSituation,
                    "key.publish.mode" to publishMode
            )
        }

        /**
         * 在一个Fragment里跳转搜索页
         * @param fragment 在哪个Fragment里跳转
         * @param searchType 搜索类型
         * @param curAddress 当前搜索文字
         * @param requestCode 请求码
         * @param isCrossCity 是否跨城
         * @param businessType 业务类型
         * @param startRouteInfo 出发地搜索信息
         * @param recommendInfo 推荐信息
         * @param pageFrom 跳转来源
         * @param jumpCitySearch 是否打开城市搜索页
         * @param cityIsOpen 当前城市是否开通
         * @param startTime 开始时间
         * @param endTime 结束时间
         * @param publishMode 发布类型
         * @param isEconomic 是否为经济座位
         */
        fun startFromFragment(fragment: Fragment,
                              searchType: Int,
                              curAddress: String,
                              requestCode: Int,
                              isCrossCity: Boolean = false,
                              businessType: Int = -1,
                              startRouteInfo: SearchHisInfo? = null,
                              recommendInfo: AddressRecommendInfo? = null,
                              pageFrom: Int = -1,
                              jumpCitySearch: Boolean = false,
                              cityIsOpen: Boolean = true,
                              startTime: Long = 0,
                              endTime: Long = 0,
                              publishMode: Int = 0,
                              isEconomic: Boolean = false,
                              hasCrossCity: Boolean = false,
                              ubtSituation:Int = -1) {
            // key.has.cross.city is sent only by this launcher, so it is the only way to suppress
            // the economic guide in showEconomicGuide; key.source and key.type.source are not sent
            // and fall back to -1 and an empty string.
            val intent = Intent(fragment.activity, SearchAddressActivity::class.java).apply {
                putExtra("searchType", searchType)
                putExtra("ADDRESS_DATA", curAddress)
                putExtra("key.cross.city", isCrossCity)
                putExtra("key.business.type", businessType)
                putExtra("key.start.addr.route", startRouteInfo)
                putExtra("key.address.recommend.info", recommendInfo)
                putExtra("key.page.from", pageFrom)
                putExtra("key.jump.city.search", jumpCitySearch)
                putExtra("key.city.is.open", cityIsOpen)
                putExtra("key.start.time", startTime)
                putExtra("key.end.time", endTime)
                putExtra("key.publish.mode", publishMode)
                putExtra("key.is.economic", isEconomic)
                putExtra("key.has.cross.city", hasCrossCity)
                putExtra("key.ubt.situation", ubtSituation)
            }
            // Starting through the fragment routes the result to that fragment's onActivityResult
            // rather than to the host activity's.
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * 初始化中是否是常用地址
     */
    private var isCommonAddr = false

    /**
     * 目的地类型
     */
    private var searchType = 0

    /**
     * 起点信息
     */
    private var startRouteInfo: SearchHisInfo? = null

    /**
     * 是否跨城出行 默认不跨城
     */
    private var isCrossCity = false

    /**
     * 城市信息
     */
    private var currentCity: CityInfo? = null

    /**
     * 城市选择页
     */
    private var cityFragment: SelectCityFragment? = null

    /**
     * 地址搜索页
     */
    private var addressFragment: SearchAddressFragment? = null

    /**
     * 地图页
     */
    private var mapFragment: SearchAddrMapFragment? = null

    /**
     * Fragment 参数
     */
    private var fragmentArgs: Bundle? = null

    /**
     * 当前业务
     */
    private var businessType:Int = 0

    /**
     * 搜索城市来源
     */
    private var source:Int = -1

    /**
     * 搜索来源及类型统计字段
     */
    private var typeSource = ""

    /**
     * 来源页面
     */
    private var pageFrom = -1

    /**
     * 当前搜索文字
     */
    private var curAddress: String = ""

    /**
     * 是否为空字符串
     */
    private var isInputEmpty = false

    /**
     * 开始行程时间
     */
    private var startTime = 0L

    /**
     * 结束行程时间
     */
    private var endTime = 0L

    /**
     * 发布类型
     */
    private var publishMode = 0

    /**
     * 经济座位标志
     */
    private var isEconomic = false

    /**
     * 当前出行是否跨城
     */
    private var hasCrossCity = false

    /**
     * UBT参数
     */
    private var ubtSituation: Int = -1

    override fun getContentView(): Int {
        return R.layout.hitch_activity_search_address
    }

    /**
     * view初始化
     */
    override fun init() {
        super.init()
        // Every extra has a fallback, so a screen opened by any of the launchers, each of which
        // sends a different subset of keys, still gets a value for every field.
        isCommonAddr = intent.getBooleanExtra("key.is.common.addr", false)
        searchType = intent.getIntExtra("searchType", -1)
        curAddress = this.intent.getStringExtra("ADDRESS_DATA") ?: ""
        // Cast to the nullable type, so a missing extra leaves startRouteInfo null and the city
        // choice below falls back to the located city.
        startRouteInfo = intent.getSerializableExtra("key.start.addr.route") as SearchHisInfo?
        isCrossCity = intent.getBooleanExtra("key.cross.city", false)
        businessType = intent.getIntExtra("key.business.type", -1)
        pageFrom = intent.getIntExtra("key.page.from", -1)
        source = intent.getIntExtra("key.source", -1)
        typeSource = intent.getStringExtra("key.type.source") ?: ""
        startTime = intent.getLongExtra("key.start.time", 0)
        endTime = intent.getLongExtra("key.end.time", 0)
        publishMode = intent.getIntExtra("key.publish.mode", -1)
        isEconomic = intent.getBooleanExtra("key.is.economic", false)
        hasCrossCity = intent.getBooleanExtra("key.has.cross.city", false)
        ubtSituation = intent.getIntExtra("key.ubt.situation", 0)
        // Kept as an untyped Serializable and only passed on to the fragments inside fragmentArgs;
        // it is never read here.
        val recommendInfo = intent.getSerializableExtra("key.address.recommend.info")

        // Must run after isEconomic and hasCrossCity are read, since both of them decide whether
        // the guide is shown.
        showEconomicGuide()

        val startCityCode = startRouteInfo?.cityCode ?: ""
        val startCityName = startRouteInfo?.cityName ?: ""
        // Uses the start point's city only when the trip is not cross-city and both its code and
        // name are non-empty. For example, a start route with a code but an empty name, or
        // isCrossCity true, falls back to LocationManager's current city. The city label is set
        // inside the same branch, so it always matches currentCity.
        currentCity =
                if (!isCrossCity
                        && startCityCode.isNotEmpty()
                        && startCityName.isNotEmpty()) {
                    mCityTv.text = startRouteInfo?.cityName ?: ""
                    CityInfo(
                            cityCode = startCityCode,
                            cityName = startCityName,
                            cityFullName = ""
                    )
                } else {
                    mCityTv.text = LocationManager.getInstance().cityName
                    CityInfo(
                            cityName = LocationManager.getInstance().cityName,
                            cityCode = LocationManager.getInstance().currentCityCode,
                            cityFullName = ""
                    )
                }
        //搜索选择结果输入框hint的赋值
        val hintStr = when (searchType) {
            SearchType.START.type -> getString(R.string.hitch_from_where)
            SearchType.END.type -> getString(R.string.hitch_to_where)
            SearchType.HOME.type -> getString(R.string.hitch_input_home_address)
            SearchType.COMPANY.type -> getString(R.string.hitch_input_company_address)
            SearchType.EXPRESS_START.type -> getString(R.string.express_start_address)
            SearchType.EXPRESS_END.type -> getString(R.string.express_end_address)
            else -> ""
        }
        // The same hint text is also put on the in-city address button, so both entry points
        // describe the same search target.
        searchAddressEt.hint = hintStr
        searchAddressInCityTv.text = hintStr
        // Built once here and reused whenever the address or map fragment is shown later;
        // onCitySelected overwrites only its key.city.code. That key is seeded from
        // LocationManager, whichever source currentCity was taken from.
        fragmentArgs = Bundle().apply {
            putInt("searchType", searchType)
            putSerializable("key.city.data", currentCity)
            putString("ADDRESS_DATA", curAddress)
            putSerializable("key.start.addr.route", startRouteInfo)
            putString("key.city.code", LocationManager.getInstance().currentCityCode)
            putBoolean("key.is.common.addr", isCommonAddr)
            putInt("key.business.type", businessType)
            putSerializable("key.address.recommend.info" , recommendInfo)
            putInt("key.page.from", pageFrom)
            putInt("key.source", source)
            putString("key.type.source", typeSource)
            putLong("key.start.time", startTime)
            putLong("key.end.time", endTime)
            putInt("key.publish.mode", publishMode)
            putBoolean("key.is.economic", isEconomic)
            putInt("key.ubt.situation", ubtSituation)
        }
        // A START search either opens the city picker directly or shows an address or map
        // fragment; all other types are handled in the branches below.
        if (searchType == SearchType.START.type) {
            val needJumpCitySearch = intent.getBooleanExtra("key.jump.city.search", false)
            val startCityIsOpen = intent.getBooleanExtra("key.city.is.open", true)
            // The city picker gets its own smaller bundle, which includes whether the start city
            // is open, instead of fragmentArgs.
            if (needJumpCitySearch) {
                //跳转城市搜索页
                HMUIKeyboardHelper.showKeyboard(searchCityEt, true)
                val cityArgs = Bundle().apply {
                    putInt("searchType", searchType)
                    putBoolean("key.cross.city", isCrossCity)
                    putSerializable("key.city.data", currentCity)
                    putInt("key.page.from", pageFrom)
                    putSerializable("key.start.addr.route", startRouteInfo)
                    putBoolean("key.city.is.open", startCityIsOpen)
                    putInt("key.business.type", businessType)
                    putInt("key.ubt.situation", ubtSituation)
                }
                cityFragment = showFragment2(CITY_FRAGMENT_TAG, SelectCityFragment::class.java, cityArgs) as SelectCityFragment
                selectAddressRl.hide()
                selectCityRl.show()
            } else {
                // The address list is shown only when source is not 10 and businessType is 1. For
                // example, a launch with the default source of -1 and businessType 1 gets the
                // list, while businessType 2 or source 10 gets the map fragment.
                if (source != 10 && businessType == 1) {
                    addressFragment = showFragment2(ADDRESS_FRAGMENT_TAG,
                            SearchAddressFragment::class.java,
                            fragmentArgs) as SearchAddressFragment
                } else {
                    mapFragment = showFragment2(MAP_FRAGMENT_TAG,
                            SearchAddrMapFragment::class.java,
                            args = fragmentArgs) as SearchAddrMapFragment
                }
                // The address bar is shown for both the address and map fragments; the city and
                // discovery bars are hidden.
                selectAddressRl.show()
                selectCityRl.hide()
                discoveryRl.hide()
            }
        } else if (searchType == SearchType.DSICOVERY.type) {
            // Discovery mode only picks a city: the keyboard goes to the discovery city box, its
            // bar is the only one shown, and the chosen city returns through discoveryCallback in
            // onCitySelected.
            HMUIKeyboardHelper.showKeyboard(discoverySearchCityEt, true)
            val cityArgs = Bundle().apply {
                putInt("searchType", searchType)
                putInt("key.page.from", pageFrom)
                putInt("key.business.type", businessType)
                putInt("key.ubt.situation", ubtSituation)
            }
            cityFragment = showFragment2(
                CITY_FRAGMENT_TAG,
                SelectCityFragment::class.java,
                cityArgs
            ) as SelectCityFragment
            discoveryRl.show()
            selectAddressRl.hide()
            selectCityRl.hide()
        } else if (searchType == SearchType.EXPRESS_START.type) {
            // EXPRESS_START always opens the address list, without the source or businessType
            // checks used for START and without raising the keyboard.
            addressFragment = showFragment2(ADDRESS_FRAGMENT_TAG, SearchAddressFragment::class.java, fragmentArgs) as SearchAddressFragment
            selectAddressRl.show()
            selectCityRl.hide()
            discoveryRl.hide()
        } else {
            // Every other type, including END, HOME, COMPANY and EXPRESS_END, opens the city
            // picker first when the trip is cross-city, and otherwise opens the address list with
            // the keyboard on the address box.
            if (isCrossCity) {
                HMUIKeyboardHelper.showKeyboard(searchCityEt, true)
                val cityArgs = Bundle().apply {
                    putInt("searchType", searchType)
                    putBoolean("key.cross.city", isCrossCity)
                    putSerializable("key.city.data", currentCity)
                    putInt("key.page.from", pageFrom)
                    putSerializable("key.start.addr.route", startRouteInfo)
                    putInt("key.business.type", businessType)
                    putInt("key.ubt.situation", ubtSituation)
                }
                cityFragment = showFragment2(CITY_FRAGMENT_TAG, SelectCityFragment::class.java, cityArgs) as SelectCityFragment
                selectAddressRl.hide()
                selectCityRl.show()
            } else {
                HMUIKeyboardHelper.showKeyboard(searchAddressEt, true)
                addressFragment = showFragment2(ADDRESS_FRAGMENT_TAG,
                        SearchAddressFragment::class.java,
                        args = fragmentArgs) as SearchAddressFragment
                selectAddressRl.show()
                selectCityRl.hide()
            }
            discoveryRl.hide()
        }
        // Listeners are bound last, after the fragment fields and visible bars are set, because
        // their handlers test which fragment is currently showing.
        bindListeners()
    }

    /**
     * Shows a one-time guide over the search bar for economic-seat searches; the preference flag
     * is set when the guide appears, so later launches skip it.
     */
    private fun showEconomicGuide() {
        //目的地是跨城的不显示新手指引
        if (hasCrossCity) {
            return
        }
        if (isEconomic && !HitchSp.getEconomicBizSp().economicSearchGuide){
            // The guide is anchored to search_bar, so it is built in the bar's pre-draw callback,
            // once the view is laid out, instead of immediately in init.
            search_bar.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Despite its name, this value is the screen width, and that width is what the
                    // guide component receives.
                    val searchBarLocation = ScreenUtils.getScreenWidth(this@SearchAddressActivity)
                    // Marked as shown before the guide is built, so the guide does not appear
                    // again even if it is dismissed at once.
                    HitchSp.getEconomicBizSp().economicSearchGuide = true
                    val guideBuilder = GuideBuilder()
                    val component = HitchSearchGuideComponent(searchBarLocation)

                    guideBuilder.setTargetView(search_bar)
                            .setAlpha(150)
                            .setOverlayTarget(true)
                            .setOutsideTouchable(true)
                            .addComponent(component)
                    val currentGuide = guideBuilder.createGuide()
                    // The component's confirm action dismisses the guide created just above, which
                    // is why the guide is created before this callback is set.
                    component.setConfirmCallback {
                        currentGuide.dismiss()
                    }

                    currentGuide.setShouldCheckLocInWindow(true)
                    currentGuide.show(this@SearchAddressActivity)
                    // The listener removes itself so the guide is created only once; returning
                    // false cancels the current draw pass.
                    search_bar.viewTreeObserver.removeOnPreDrawListener(this);
                    return false
                }

            })
        }
    }

    /**
     * 显示Fragment
     */
    private fun showFragment2(tag: String, clazz: Class<out Fragment>, args: Bundle?): Fragment {
        // All switches share R.id.container, and the tag is how later calls such as hideFragment
        // and findFragment locate a fragment.
        return FragmentManagementUtil.showFragment(this, supportFragmentManager, R.id.container, clazz, tag, args, true, true, null)
    }

    /**
     * 事件监听
     */
    private fun bindListeners() {

        // Cancel logs an extra city-search cancel event when the city picker is visible, then logs
        // the address-search cancel, hides the keyboard from the clicked view and closes the
        // screen.
        searchCancelTv.setOnClickListener {
            if (FragmentManagementUtil.isFragmentShowing(cityFragment)) {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_CITY_SEARCH_CANCEL, buildUbtParams())
            }
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_SEARCH_ADDRESS_CANCEL, buildUbtParams())
            HMUIKeyboardHelper.hideKeyboard(it)
            finish()
        }
        clearIv.setOnClickListener {
            // Clearing the text runs the watcher below, which sends an empty query and hides this
            // icon.
            searchAddressEt.text.clear()
        }

        searchAddressEt.addTextChangedListener(object : HitchTextWatcher() {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Records whether the text before the edit was blank; whitespace-only text counts
                // as blank, and a null s gives false.
                isInputEmpty = (s != null && s.trim().isEmpty())
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The address fragment may not exist yet, for example when the screen opened on
                // the map or the city picker, so the first keystroke creates it from fragmentArgs
                // before forwarding the text.
                if (addressFragment == null) {
                    addressFragment = showFragment2(
                            ADDRESS_FRAGMENT_TAG,
                            SearchAddressFragment::class.java,
                            args = fragmentArgs
                    ) as SearchAddressFragment
                }
                // The query is forwarded only when currentCity is set, and it is always paired
                // with that city.
                currentCity?.let { addressFragment?.setSearchAddress(s.toString(), it) }
                curAddress = s.toString()
                // Blank text such as three spaces trims to empty and hides the clear icon; any
                // other text shows it.
                clearIv.visibility = if (s.toString().trim().isEmpty()) View.GONE else View.VISIBLE
            }
        })
        // Both city inputs feed the same cityFragment, whichever mode opened it; nothing is sent
        // while no picker exists.
        searchCityEt.addTextChangedListener(object : HitchTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                cityFragment?.searchCity(s.toString())
            }
        })
        discoverySearchCityEt.addTextChangedListener(object : HitchTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                cityFragment?.searchCity(s.toString())
            }
        })
        // Clicking the box and gaining focus both lead to showAddressFragment, which logs the map
        // click when the map is showing and otherwise does nothing if the list is already visible.
        searchAddressEt.setOnClickListener {
            showAddressFragment()
        }
        searchAddressEt.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showAddressFragment()
            }
        }
        searchCityEt.setOnClickListener {
            // 切换城市，跳转到城市选择页面
            if (!FragmentManagementUtil.isFragmentShowing(cityFragment)) {
                // Opens the picker with fragmentArgs rather than a city-specific bundle, and only
                // when it is not already visible, so repeated taps log no duplicate clicks.
                cityFragment = showFragment2(CITY_FRAGMENT_TAG, SelectCityFragment::class.java, args = fragmentArgs) as SelectCityFragment
                selectAddressRl.hide()
                selectCityRl.show()
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_CITY_SEARCH_CLICK, buildUbtParams())
            }
        }
        //搜索地址
        searchAddressInCityTv.setOnClickListener {
            // Returns from the city picker to the address list while keeping fragmentArgs,
            // including any city code that onCitySelected has set.
            if (!FragmentManagementUtil.isFragmentShowing(addressFragment)) {
                addressFragment = showFragment2(ADDRESS_FRAGMENT_TAG,
                        SearchAddressFragment::class.java,
                        args = fragmentArgs) as SearchAddressFragment
                selectAddressRl.show()
                selectCityRl.hide()
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_SEARCH_ADDRESS_INPUT, buildUbtParams())
            }
        }
        selectCityLnly.setOnClickListener {
            // A map-specific click is logged with the map fragment's own parameters, or with an
            // empty map when no map fragment exists.
            if (FragmentManagementUtil.isFragmentShowing(mapFragment)) {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_PAX_SEARCH_CITY_CLICK, mapFragment?.buildUbtParams() ?: hashMapOf())
            }
            if (!FragmentManagementUtil.isFragmentShowing(cityFragment)) {
                // An existing picker is told the current city before it is shown again; a new
                // picker receives it through key.city.data in the bundle.
                cityFragment?.setCurrentCity(currentCity)
                val bundle = Bundle()
                bundle.putInt("searchType", searchType)
                bundle.putBoolean("key.cross.city", isCrossCity)
                bundle.putSerializable("key.city.data", currentCity)
                bundle.putInt("key.business.type", businessType)
                bundle.putInt("key.ubt.situation", ubtSituation)
                cityFragment = showFragment2(CITY_FRAGMENT_TAG, SelectCityFragment::class.java, bundle) as SelectCityFragment
                selectAddressRl.hide()
                selectCityRl.show()
                HMUIKeyboardHelper.showKeyboard(searchCityEt, true)
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_SEARCH_CITY, buildUbtParams())
            }
        }
    }

    /**
     * Shared by the click and focus handlers on the address box; the keyboard, fragment switch and
     * input log happen only when the address list is not already showing.
     */
    private fun showAddressFragment() {
        if (FragmentManagementUtil.isFragmentShowing(mapFragment)) {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_PAX_SEARCH_INPUT_CLICK, mapFragment?.buildUbtParams()
                    ?: hashMapOf())
        }
        if (!FragmentManagementUtil.isFragmentShowing(addressFragment)) {
            HMUIKeyboardHelper.showKeyboard(searchAddressEt, true)
            addressFragment = showFragment2(ADDRESS_FRAGMENT_TAG,
                    SearchAddressFragment::class.java,
                    args = fragmentArgs) as SearchAddressFragment
            selectAddressRl.show()
            selectCityRl.hide()
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_SEARCH_ADDRESS_INPUT, buildUbtParams())
        }
    }

    /**
     * role is 2 only for businessType 2 and 1 otherwise. GPS_address joins the located address,
     * longitude and latitude with commas: an address A at longitude 114.1 and latitude 22.5 gives
     * A,114.1,22.5. LocationManager is read at call time, so each log uses the latest location.
     */
    private fun buildUbtParams(): HashMap<String, String> {
        return hashMapOf(
                "role" to if (businessType == 2) "2" else "1",
                "search_type" to searchType.toString(),
                "GPS_city" to LocationManager.getInstance().cityName,
                "GPS_address" to (LocationManager.getInstance().curAddress).plus(",").plus(LocationManager.getInstance().currentLatLng.longitude).plus(",").plus(LocationManager.getInstance().currentLatLng.latitude.toString())
        )
    }

    /**
     * Called back through CitySelectCallback; showing the map also resets both inputs, and
     * clearing searchAddressEt runs its text watcher with empty text.
     */
    override fun showMapFragment() {
        mapFragment = showFragment2(MAP_FRAGMENT_TAG, SearchAddrMapFragment::class.java, fragmentArgs) as SearchAddrMapFragment
        selectAddressRl.show()
        selectCityRl.hide()
        searchAddressEt.text.clear()
        clearIv.hide()
        searchCityEt.text.clear()
    }

    /**
     * 城市选择回调
     */
    override fun onCitySelected(cityInfo: CityInfo, citySource: Int, cityNo: Int) {
        // In discovery mode the picked city is handed to the caller, and the screen closes without
        // touching the address fragment.
        if (searchType == SearchType.DSICOVERY.type) {
            discoveryCallback?.onCitySelect(cityInfo)
            finish()
        } else {
            FragmentManagementUtil.hideFragment(supportFragmentManager, CITY_FRAGMENT_TAG)
            HMUIKeyboardHelper.showKeyboard(searchAddressEt, true)
            // The city code is written into fragmentArgs before the address fragment is shown, so
            // the args passed along carry the chosen code; a null cityCode falls back to the
            // located city's code.
            fragmentArgs?.putString("key.city.code", cityInfo.cityCode ?: LocationManager.getInstance().currentCityCode)
            addressFragment = FragmentManagementUtil.showFragment(this, supportFragmentManager, R.id.container, SearchAddressFragment::class.java, ADDRESS_FRAGMENT_TAG, fragmentArgs, true, null) as SearchAddressFragment
            mCityTv.text = cityInfo.cityName ?: ""
            // currentCity changes here, so later keystrokes query the new city, and the text
            // already typed is re-sent with it at once.
            currentCity = cityInfo
            addressFragment?.setSearchAddress(curAddress, cityInfo)
            // A cityNo of -1 means no list position and is logged as an empty string; for example,
            // cityNo 3 logs 3.
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SEARCH_CITY_ITEM,
                    "role" to if (businessType == 2) "2" else "1",
                    "search_type" to "$searchType",
                    "city" to (cityInfo.cityName ?: ""),
                    "city_source" to "$citySource",
                    "search_word" to curAddress,
                    "GPS_city" to LocationManager.getInstance().cityName,
                    "list_No" to if (cityNo != -1) {
                        "$cityNo"
                    } else {
                        ""
                    })
            // Clearing the city box runs its watcher, which sends an empty city query to
            // cityFragment.
            searchCityEt.text.clear()
            selectAddressRl.show()
            selectCityRl.hide()
        }
    }

    /**
     * 城市选择列表回调
     */
    interface DiscoveryCitySelectCallback {
        /**
         * Receives the city chosen on a discovery screen just before that screen finishes.
         */
        fun onCitySelect(cityInfo: CityInfo)
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is forwarded only to the fragment tagged as the address search, and it is
        // dropped when no such fragment exists.
        FragmentManagementUtil.findFragment(this.supportFragmentManager, ADDRESS_FRAGMENT_TAG)?.onActivityResult(requestCode, resultCode, data)
    }

    fun onDismissed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Location permission is requested on each creation, and both outcomes are ignored here;
        // the city fallback in init reads LocationManager whatever the user chose.
        val permissionHandler =
                VehiclePermissionDelegate(
                        this,
                        object : VehiclePermissionDelegate.PermissionCallback {
                            override fun onUserAllowPermissions() {
                            }

                            override fun onUserDenied() {
                            }
                        }
                )
        permissionHandler.requestLocation()
    }

    override fun onStart() {
        super.onStart()
        // Logged in onStart, so it fires again each time the screen returns to the foreground.
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_ADDRESS_SEARCH_CHANGE_CITY_GUIDANCE)
    }

    override fun onDestroy() {
        // The shared callback is dropped only when a discovery screen is really finishing rather
        // than being recreated, so a recreated screen can still report its city.
        if (isFinishing && searchType == SearchType.DSICOVERY.type) {
            discoveryCallback = null
        }
        super.onDestroy()
    }
}
