/*
 * Runs a city picker screen: a ListView of open cities with a hot-city header (plus a located-city
 * header on start-address searches) and a RecyclerView for keyword search results. onViewCreated
 * reads the arguments, builds the list and starts the presenter, which reports back through
 * showCityList, showHotCityList and showSearchResult. Every pick goes to the hosting activity only
 * if it implements CitySelectCallback, tagged with a source code: 1 search result, 2 located city,
 * 3 hot city, 4 list row. Location updates come from the shared LocationManager under the tag
 * "hitch_sel_city", and onDestroy removes the listener and stops that location request.
 */
package com.cytavel.hitch.business.searchaddress

import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.LocationSource
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.searchaddress.adapter.SearchCityAdapter
import com.cytavel.hitch.business.searchaddress.adapter.SelectCityAdapter
import com.cytavel.hitch.business.searchaddress.interfaces.CitySelectCallback
import com.cytavel.hitch.business.searchaddress.presenter.SelectCityPresenter
import com.cytavel.hitch.business.searchaddress.presenter.SelectCityPresenterImpl
import com.cytavel.hitch.business.searchaddress.view.HitchCityListView
import com.cytavel.hitch.business.searchaddress.view.HotCityView
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.inflate
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.ui.util.HMUIKeyboardHelper
import com.jingyao.freight.R
import java.util.HashMap

class SelectCityFragment : BaseFragment(), SelectCityPresenter.View {

    private var currentCity: CityInfo? = null
    private var crossCity = false
    private var startAddrInfo: SearchHisInfo? = null
    /**
     * Gates onCurrentCityClick: a tap on the located city does nothing until a city name or a
     * location callback has arrived.
     */
    private var locationReady = false//定位城市是否已获取
    private var locationListener: LocationSource.OnLocationChangedListener? = null
    private var businessType = 0

    /**
     * Built on first access, so it captures searchType and startAddrInfo as they are at that
     * moment; onViewCreated calls readArguments before initCityListView touches this.
     */
    private val presenterLazy by lazy {
        SelectCityPresenterImpl(mActivity, this, getSearchType(), startAddrInfo?.cityCode)
    }
    private val cityAdapterLazy by lazy {
        // Built on the first showCityList call, after cityList has been replaced and the headers
        // added, so it receives that list and the final header count.
        SelectCityAdapter(mActivity, R.layout.hitch_item_select_city, cityList , requireView().findViewById<HitchCityListView>(R.id.cityListview).headerViewsCount)
    }
    private val searchCityAdapterLazy by lazy {
        SearchCityAdapter(R.layout.hitch_item_select_city)
    }
    private val footerViewLazy by lazy {
        View.inflate(context, R.layout.hitch_view_search_city_footer, null)
    }
    private val emptyViewLazy by lazy {
        View.inflate(context, R.layout.hitch_view_search_city_empty, null)
    }

    /**
     * Stays -1 until readArguments or setSearchType assigns it.
     */
    private var searchType = -1

    private var hotCityList: List<CityInfo> = mutableListOf()
    private var cityList: ArrayList<CityInfo> = arrayListOf()
    private var ubtSituation = -1//埋点使用参数：进线情况

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_select_city
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same listener and tag that startPositioning registers, so a positioning request
        // left running is ended with the fragment.
        LocationManager.getInstance().removeOnLocationChangedListener(locationListener)
        LocationManager.getInstance().stopLocation("hitch_sel_city")
    }
    /**
     * 定位回调
     */
    private fun onLocationUpdated(location: Location) {
        // A null city name shows the retry text, yet locationReady still becomes true, so the row
        // stays tappable after a failed fix.
        requireView().findViewById<TextView>(R.id.cityNameTv).text = if (LocationManager.getInstance().cityName == null) getString(R.string.hitch_position_retry) else LocationManager.getInstance().cityName
        locationReady = true
    }

    /**
     * 点击重新定位
     */
    private fun startPositioning(view: View?) {
        // Blocks taps on the located city while the new fix is pending.
        locationReady = false
        requireView().findViewById<TextView>(R.id.cityNameTv).text = getString(R.string.hitch_positioning)
        LocationManager.getInstance().addOnLocationChangedListener(locationListener)
        LocationManager.getInstance().startLocation(mActivity, "hitch_sel_city")
    }


    /**
     * 搜索结果点击回调
     */
    private fun onSearchCityItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        (mActivity as? CitySelectCallback)?.apply {
            // Returns without selecting when the adapter has no item at that position.
            val cityInfo = adapter.getItem(position) ?: return
            onCitySelected(cityInfo as CityInfo, 1, position)
        }
    }

    /**
     * 城市列表点击回调
     */
    private fun onCityListItemClick(listView: HitchCityListView, adapterView: AdapterView<*>, clickedView: View?, position: Int, id: Long) {
        (mActivity as? CitySelectCallback)?.apply {
            // ListView positions count the header views first; with both headers, position 2 is
            // cityList index 0, and header taps give a negative index and are ignored.
            val realPosition = position - listView.headerViewsCount
            if (realPosition in 0 until cityList.size) {
                val cityInfo = cityList[realPosition]
                // The raw list position, not the cityList index, goes to the callback.
                onCitySelected(cityInfo, 4, position)
            }
        }
    }

    /**
     * 点击当前城市
     */
    private fun onCurrentCityClick(view: View?) {
        if (!locationReady) return
        (mActivity as? CitySelectCallback)?.apply {
            val curCity = LocationManager.getInstance().cityName

            // A located city is only offered when it appears in the loaded open-city list;
            // otherwise the user gets a toast.
            if (isCityOpen(curCity)) {
                onCitySelected(CityInfo(LocationManager.getInstance().currentCityCode, LocationManager.getInstance().cityName), 2)
            } else {
                toast(getString(R.string.hitch_cur_city_not_open))
            }
        }
    }

    /**
     * Exact string match against displayInfo; before any city data has loaded the list is empty
     * and every city counts as not open.
     */
    private fun isCityOpen(curCity: String?): Boolean {
        if (cityList.isEmpty()) {
            return false
        }
        cityList.forEach {
            if (it.displayInfo == curCity) {
                return true
            }
        }
        return false
    }

    private fun getCityPresenter() = presenterLazy
    private fun getCityAdapter() = cityAdapterLazy
    private fun getSearchCityAdapter() = searchCityAdapterLazy
    private fun getFooterView() = footerViewLazy
    private fun getSearchEmptyView() = emptyViewLazy


    /**
     * 获取外部传参
     */
    private fun readArguments() {
        // Bundle.getInt returns 0 for a missing key, so -1 results only when there are no
        // arguments at all; ubtSituation and businessType behave the same way.
        searchType = arguments?.getInt("searchType") ?: -1
        crossCity  = arguments?.getBoolean("key.cross.city") ?: false
        // The cast yields null when the key is absent.
        currentCity = arguments?.getSerializable("key.city.data") as CityInfo?
        startAddrInfo = arguments?.getSerializable("key.start.addr.route") as SearchHisInfo?
        businessType = arguments?.getInt("key.business.type") ?: 0
        ubtSituation =  arguments?.getInt("key.ubt.situation") ?: -1
    }


    /**
     * 初始化列表和定位功能
     */
    private fun initCityListView() {
        val listView = requireView().findViewById<HitchCityListView>(R.id.cityListview)
        // 添加头部热门城市
        listView.addHeaderView(mActivity.inflate(R.layout.hitch_header_hot_citys))
        // 起点才需要定位，非起点时隐藏定位模块 （当前GPS，开通城市）

        if (getSearchType() == SearchType.START.type) {
            // The open-city header is added only for start searches, so the header count is 2 here
            // and 1 otherwise, which onCityListItemClick must subtract.
            listView.addHeaderView(mActivity.inflate(R.layout.hitch_header_opencity))
            // The located-city row defaults to visible when the flag is not passed.
            val isCityOpen = arguments?.getBoolean("key.city.is.open", true) ?: true
            requireView().findViewById<View>(R.id.rl_dw).setVisible(isCityOpen)
        } else {
            requireView().findViewById<View>(R.id.rl_dw).hide()
            requireView().findViewById<View>(R.id.lineDivideView).hide()
        }

        listView.setOnItemClickListener { adapterView, clickedView, position, id ->
            onCityListItemClick(listView, adapterView, clickedView, position, id)
        }

        // Hides the soft keyboard as soon as the list starts moving; idle events are ignored.
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (HMUIKeyboardHelper.isKeyboardShowing(activity)) {
                        HMUIKeyboardHelper.hideKeyboard(view)
                    }
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }
        })

        // Shows the name LocationManager already holds, so a known city is ready without a new
        // fix.
        requireView().findViewById<TextView>(R.id.cityNameTv).text = LocationManager.getInstance().cityName
        if (requireView().findViewById<TextView>(R.id.cityNameTv).text.isNotEmpty()) locationReady = true

        // Only created here; it is registered with LocationManager in startPositioning, so updates
        // arrive only after the user taps repositioning.
        locationListener = LocationSource.OnLocationChangedListener { location ->
            onLocationUpdated(location)
        }

        requireView().findViewById<RecyclerView>(R.id.searchCityRv).adapter = getSearchCityAdapter()
        requireView().findViewById<RecyclerView>(R.id.searchCityRv).layoutManager = LinearLayoutManager(context)

        //搜索无内容view
        getSearchCityAdapter().setEmptyView(getSearchEmptyView())
        //默认隐藏无内容view
        getSearchCityAdapter().emptyView.hide()

        // The presenter must be set before loadCityData, whose results come back through this
        // fragment's View methods.
        setPresenter(getCityPresenter())
        getCityPresenter().loadCityData()
    }

    /**
     * 绑定点击与滚动监听
     */
    private fun bindListeners() {
        requireView().findViewById<TextView>(R.id.repositioningTv).setOnClickListener { view ->
            startPositioning(view)
        }

        requireView().findViewById<LinearLayout>(R.id.cityLnly).setOnClickListener { view ->
            onCurrentCityClick(view)
        }

        getSearchCityAdapter().setOnItemClickListener { adapter, view, position ->
            onSearchCityItemClick(adapter, view, position)
        }

        // Same keyboard rule as the city list, applied to the search results.
        requireView().findViewById<RecyclerView>(R.id.searchCityRv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (HMUIKeyboardHelper.isKeyboardShowing(activity)) {
                        HMUIKeyboardHelper.hideKeyboard(view?.findViewById<View>(R.id.searchCityRv))
                    }
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: arguments first so the presenter and headers see the right search type,
        // then the list, then the listeners.
        readArguments()
        initCityListView()
        bindListeners()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Page tracking is skipped for search types that SearchAddressManager reports as Flutter
        // types; onFragmentShow applies the same check.
        if (!SearchAddressManager.isFlutterSearchType(searchType)) {
            HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_OUT_HITCH_ADDRESS_CITY, buildTrackParams())
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Re-applies the current city and the last hot-city list on every show; for express
        // searches hotCityList is never stored, so it stays empty.
        currentCity?.let {
            requireView().findViewById<HotCityView>(R.id.hotCitysView).setCurCity(it)
        }
        requireView().findViewById<HotCityView>(R.id.hotCitysView).setContent(hotCityList) {
            (mActivity as? CitySelectCallback)?.onCitySelected(it, 3)
        }

        if (!SearchAddressManager.isFlutterSearchType(searchType)) {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_ADDRESS_CITY)
        }
    }

    /**
     * Collects the tracking fields: role, search type, entry situation, a fixed business name and
     * the current GPS city and coordinates from LocationManager.
     */
    private fun buildTrackParams(): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        map["user_role"] = businessType.toString()
        map["search_type"] = getSearchType().toString()
        map["application_situation"] = ubtSituation.toString()
        map["business_name"] = "1"

        map["GPS_city"] = LocationManager.getInstance().cityName
        map["GPS_lat"] = LocationManager.getInstance().currentLatLng.latitude.toString()//纬度
        map["GPS_lon"] = LocationManager.getInstance().currentLatLng.longitude.toString()//经度

        return map
    }

    fun getSearchType(): Int {
        return searchType
    }

    fun setSearchType(type: Int) {
        searchType = type
    }

    fun setCurrentCity(city: CityInfo?) {
        this.currentCity = city
    }

    /**
     * An empty or null keyword hides the result list instead of searching; otherwise the presenter
     * searches within the loaded cityList.
     */
    fun searchCity(keyword: String?) {
        if (keyword.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.searchCityRv).hide()
        } else {
            getCityPresenter().search(keyword, cityList)
        }
    }

    override fun showCityList(cityInfos: ArrayList<CityInfo>) {
        // The list is replaced before the adapter is first created or refreshed, and the adapter
        // is then set on the ListView.
        this.cityList = cityInfos;
        getCityAdapter().refreshData()
        requireView().findViewById<HitchCityListView>(R.id.cityListview).adapter = getCityAdapter()
    }

    override fun showHotCityList(cityInfos: List<CityInfo>) {
        // Express searches hide the hot-city block and divider and skip storing the list, so
        // onFragmentShow has nothing to show for them.
        if (searchType == SearchType.EXPRESS_START.type || searchType == SearchType.EXPRESS_END.type) {
            requireView().findViewById<View>(R.id.hotCitysView).hide()
            requireView().findViewById<View>(R.id.lineDivideView).hide()
        } else {
            // An empty hot list hides the block and divider; a non-empty one shows the block but
            // leaves the divider's visibility as it is.
            if (cityInfos.isEmpty()) {
                requireView().findViewById<View>(R.id.hotCitysView).hide()
                requireView().findViewById<View>(R.id.lineDivideView).hide()
            } else {
                requireView().findViewById<View>(R.id.hotCitysView).show()
            }
            hotCityList = cityInfos

            currentCity?.let {
                requireView().findViewById<HotCityView>(R.id.hotCitysView).setCurCity(it)
            }
            requireView().findViewById<HotCityView>(R.id.hotCitysView).setContent(cityInfos) {
                (mActivity as? CitySelectCallback)?.onCitySelected(it, 3)
            }
        }
    }

    fun getCurrentCity(): CityInfo? {
        return currentCity
    }

    override fun showSearchResult(cityInfos: ArrayList<CityInfo>) {
        requireView().findViewById<View>(R.id.searchCityRv).show()
        // No matches: clear the data, show the empty view and drop the footer; with matches the
        // footer is added below the results.
        if (cityInfos.isEmpty()) {
            getSearchCityAdapter().setNewData(null)
            getSearchEmptyView().let {
                getSearchCityAdapter().emptyView.show()
            }
            getSearchCityAdapter().removeFooterView(getFooterView())
        } else {
            getSearchCityAdapter().setNewData(cityInfos)
            getSearchCityAdapter().setFooterView(getFooterView())
        }
    }

    fun reset() {}
}
