/*
 * Fragment for picking an address. It reads its launch arguments into fields, hands them to
 * SearchAddressPresenterImpl, and the presenter drives the screen back through the
 * SearchAddressPresenter.View callbacks implemented here (list, header, empty state, result). The
 * host sends typed text through setSearchAddress, which records searchText, starts a presenter
 * search and sets the adapter keyword. Taps on list rows are throttled and sent to HitchUbt, with
 * an address_source_type worked out from searchText, searchType and the presenter's common
 * addresses. Page-in and page-out tracking is skipped for search types that SearchAddressManager
 * marks as Flutter types, and isPageTracked stops page-in from firing twice before a hide.
 */
package com.cytavel.hitch.business.searchaddress

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.util.isLogin
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hitch.business.main.passenger.model.entity.AddressRecommendInfo
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.model.entity.UbtFatherPoiData
import com.cytavel.hitch.business.model.model.entity.UbtPoiSearchData
import com.cytavel.hitch.business.searchaddress.adapter.SearchAddressAdapter
import com.cytavel.hitch.business.searchaddress.presenter.SearchAddressPresenter
import com.cytavel.hitch.business.searchaddress.presenter.SearchAddressPresenterImpl
import com.cytavel.hitch.business.widget.keyboard.util.KeyboardUtil
import com.cytavel.hitch.event.AddCommonRoutesEvent
import com.cytavel.hitch.event.AddressEvent
import com.cytavel.hitch.event.HitchPlatformHomeEvent
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.publicbundle.utils.JsonUtils
import com.jingyao.freight.R
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the View half of the presenter pair, and also answers the presenter's queries for
 * source, user role and type source.
 */
class SearchAddressFragment : BaseFragment(), SearchAddressPresenter.View {

    companion object {
        // address_source_type 上报取值
        const val SOURCE_TYPE_1 = "1"
        const val SOURCE_TYPE_2 = "2"
        const val SOURCE_TYPE_3 = "3"
        const val SOURCE_TYPE_4 = "4"
        const val SOURCE_TYPE_5 = "5"
        const val SOURCE_TYPE_6 = "6"
        const val SOURCE_TYPE_7 = "7"
    }

    private var isPageTracked: Boolean = false // 页面是否已上报
    private var searchType = 0 // 搜索类型
    private var startAddressInfo: SearchHisInfo? = null // 起点
    private var isCommonAddress: Boolean = false // 是否常用地址
    private var addressRecommendInfo: AddressRecommendInfo? = null // 地址推荐返回结果
    private var startTime: Long = 0L // 开始时间
    private var endTime: Long = 0L // 结束时间
    private var publishMode: Int = 0 // 发布模式
    private var isEconomic: Boolean = false // 是否经济型
    private var cityInfo: CityInfo? = null // 城市信息
    private var addressData = "" // 搜索的地址数据
    private var searchText = "" // search text
    /**
     * City code from the arguments, passed to both the presenter and the adapter.
     */
    private var cityCode: String = ""
    /**
     * Read from "key.business.type"; reported as user_role and passed to the home and company
     * click handlers.
     */
    private var businessType: Int = -1
    private var pageFrom: Int = -1
    /**
     * Launch source from "key.source"; decides how setResult delivers the chosen address and
     * whether the start address goes with home and company clicks.
     */
    private var source: Int = -1
    private var typeSource: String = ""
    /**
     * Sent only as application_situation in the page-out params.
     */
    private var ubtSituation: Int = -1

    /**
     * The presenter is built on first access and gets the value of searchType at that moment, so
     * the arguments must be read before presenterImpl is first used.
     */
    private val presenterLazy: Lazy<SearchAddressPresenterImpl> = lazy {
        SearchAddressPresenterImpl(mActivity, this, searchType)
    }
    private val searchAdapterLazy: Lazy<SearchAddressAdapter> = lazy {
        SearchAddressAdapter(R.layout.hitch_item_address)
    }

    /**
     * Inflated with no parent; setHeaderVisible later adds it to the adapter. Reading any of the
     * header child views below inflates it first.
     */
    private val headerViewLazy = lazy {
        View.inflate(context, R.layout.hitch_header_frequently_used_address, null)
    }

    private val homeAddressLazy = lazy {
        headerView.findViewById<TextView>(R.id.tvHomeAddress)
    }

    private val companyAddressLazy = lazy {
        headerView.findViewById<TextView>(R.id.tvCompanyAddress)
    }

    private val homeLayoutLazy = lazy {
        headerView.findViewById<RelativeLayout>(R.id.rlHome)
    }

    private val companyLayoutLazy = lazy {
        headerView.findViewById<RelativeLayout>(R.id.rlCompany)
    }

    private val mixTipLazy = lazy {
        headerView.findViewById<TextView>(R.id.tvMixRTip)
    }

    private val divideLineLazy = lazy {
        headerView.findViewById<View>(R.id.lineDivideView)
    }

    private val homeAndCompanyLayoutLazy = lazy {
        headerView.findViewById<View>(R.id.llHomeAndCompany)
    }

    /**
     * These delegates resolve the lazies above on first read.
     */
    private val presenterImpl by presenterLazy
    private val searchAdapter by searchAdapterLazy
    private val headerView by headerViewLazy
    private val homeAddressView by homeAddressLazy
    private val companyAddressView by companyAddressLazy
    private val homeLayout by homeLayoutLazy
    private val companyLayout by companyLayoutLazy
    private val mixTipView by mixTipLazy
    private val divideLine by divideLineLazy
    private val homeAndCompanyLayout by homeAndCompanyLayoutLazy

    override fun finish() {
        mActivity.finish()
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_search_address
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    /**
     * Reports finishing only once mActivity has become null.
     */
    override fun isFinishing(): Boolean {
       return mActivity == null
    }

    /**
     * Passes results on to the presenter after the base class has handled them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenterImpl.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Clears isPageTracked so the next show sends page-in again, then sends page-out with the
     * current UBT params.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        val isEmbedPage = SearchAddressManager.isFlutterSearchType(searchType)
        if (!isEmbedPage) {
            isPageTracked = false
            HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_OUT_ADDRESS_SEARCH, buildUbtParams())
        }
    }

    /**
     * Re-reads the search type, address data, start address and city code on every show, but not
     * cityInfo, so the city refresh reuses the cityInfo that onViewCreated stored.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        arguments?.apply {
            searchType = getInt("searchType")
            addressData = getString("ADDRESS_DATA") ?: ""
            startAddressInfo = getSerializable("key.start.addr.route") as SearchHisInfo?
            cityCode = getString("key.city.code") ?: ""
        }
        presenterImpl.updateCity(cityCode, cityInfo)
        val isEmbedPage = SearchAddressManager.isFlutterSearchType(searchType)
        if (!isEmbedPage && !isPageTracked) {
            isPageTracked = true
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_ADDRESS_SEARCH)
        }
    }

    /**
     * The order matters: arguments first, because the lazy presenter captures searchType; then
     * setPresenter and initData before any data is set; the optional first search; requestData;
     * and finally the views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            searchType = getInt("searchType")
            addressData = getString("ADDRESS_DATA") ?: ""
            startAddressInfo = getSerializable("key.start.addr.route") as SearchHisInfo?
            cityCode = getString("key.city.code") ?: ""
            cityInfo = getSerializable("key.city.data") as CityInfo?
            isCommonAddress = getBoolean("key.is.common.addr")
            businessType = getInt("key.business.type")
            addressRecommendInfo = getSerializable("key.address.recommend.info") as AddressRecommendInfo?
            pageFrom = getInt("key.page.from")
            source = getInt("key.source")
            typeSource = getString("key.type.source") ?: ""
            startTime = getLong("key.start.time")
            endTime = getLong("key.end.time")
            publishMode = getInt("key.publish.mode")
            isEconomic = getBoolean("key.is.economic")
            ubtSituation = getInt("key.ubt.situation")
        }
        setPresenter(presenterImpl)
        presenterImpl.initData()
        presenterImpl.updateCity(cityCode, cityInfo)
        presenterImpl.setAddressRecommendInfo(addressRecommendInfo)
        presenterImpl.setStartAddress(startAddressInfo)
        // A time range is set only when both ends are positive, so a missing argument (read as 0)
        // skips it.
        if (startTime > 0 && endTime > 0) {
            presenterImpl.setTimeRange(startTime, endTime)
        }
        presenterImpl.setPublishMode(publishMode)
        presenterImpl.setEconomic(isEconomic)
        // The first search runs with the ADDRESS_DATA text only when a CityInfo was supplied.
        cityInfo?.apply { presenterImpl.searchAddress(addressData, this) }
        presenterImpl.requestData()
        initViews()
    }

    /**
     * Shows the home and company row only when the user is logged in. The adapter gets the current
     * location when one is known and the city code, then the frequent addresses are requested.
     */
    private fun initViews() {
        homeAndCompanyLayout.setVisible(isLogin())
        view!!.findViewById<RecyclerView>(R.id.mRecycler).layoutManager = LinearLayoutManager(mActivity)
        val searchAddress = LocationManager.getInstance().getCurrentLatLng()
        searchAddress?.let {
            searchAdapter.setCurrentLatLng(it)
        }
        searchAdapter.setCityCode(cityCode)
        view!!.findViewById<RecyclerView>(R.id.mRecycler).adapter = searchAdapter
        presenterImpl.loadFrequentAddress()
        searchAdapter.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        searchAdapter.setOnAddressClickListener { info, ubtInfo, position ->
            reportAddressClick(info, ubtInfo, position)
        }
        // The home row goes to the presenter's onHomeClick and the company row to onCompanyClick.
        homeLayout.setOnClickListener { view -> onAddressConfirmClick(view) }
        companyLayout.setOnClickListener { view -> onAddressSaveClick(view) }
        // Any touch on the list hides the keyboard; the listener returns false so scrolling and
        // item clicks still get the event.
        view!!.findViewById<RecyclerView>(R.id.mRecycler).setOnTouchListener { view, event -> onRecyclerTouch(view, event) }
    }

    private fun onAddressConfirmClick(view: View) {
        // The stored start address is sent only when source is one of the listed values; otherwise
        // null is sent.
        val startAddress = if (source in listOf(10, 5, 11, 12, 14, 15, 16, 17)) startAddressInfo else null
        presenterImpl.onHomeClick(businessType, addressData, startAddress)
    }

    private fun onAddressSaveClick(view: View) {
        val startAddress = if (source in listOf(10, 5, 11, 12, 14, 15, 16, 17)) startAddressInfo else null
        presenterImpl.onCompanyClick(businessType, addressData, startAddress)
    }

    /**
     * Out-of-range positions are ignored. The tapped row serves as both the reported address and
     * the POI parent data.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (position < 0 || position >= searchAdapter.data.size) {
            return
        }
        if (searchAdapter.data.isEmpty()) {
            return
        }
        // throttleClick keeps rapid repeat taps from reporting more than once.
        throttleClick {
            val ubtInfo = searchAdapter.data[position]
            trackAddressItemClick(ubtInfo, ubtInfo, position)
        }
    }

    /**
     * Callback from the adapter, where the clicked address and the data for the POI parent can be
     * different items.
     */
    private fun reportAddressClick(info: SearchHisInfo, ubtInfo: SearchHisInfo, position: Int) {
        throttleClick { trackAddressItemClick(info, ubtInfo, position) }
    }

    /**
     * Example: with searchText empty and searchType START, src is "5"; with it empty and any other
     * type, src is "1"; with typed text, src is "3". A match between the item's address and any
     * common address from the presenter overrides these with "4". A null common list counts as no
     * match.
     */
    private fun trackAddressItemClick(info: SearchHisInfo, ubtInfo: SearchHisInfo, position: Int) {
        val isEmpty = searchText.isEmpty()
        var src = if (isEmpty) {
            if (searchType == SearchType.START.type) {
                SOURCE_TYPE_5
            } else {
                SOURCE_TYPE_1
            }
        } else {
            SOURCE_TYPE_3
        }
        val commonAdds = presenterImpl.getCommonAddresses()
        val isCommon = commonAdds?.any { it.address == info.address } ?: false
        if (isCommon) {
            src = SOURCE_TYPE_4
        }
        var cityName = ""
        val father = UbtFatherPoiData(
            ubtInfo.name ?: "",
            ubtInfo.poiId ?: "",
            ubtInfo.lat.toString(),
            ubtInfo.lng.toString()
        )
        // Child POIs are mapped into the parent record only when there are some.
        if (ubtInfo.subPois.isNotEmpty()) {
            father.subPois = ubtInfo.subPois.map {
                UbtPoiSearchData(
                        it.name ?: "",
                        it.poiId ?: "",
                        it.lat.toString(),
                        it.lng.toString()
                )
            } as ArrayList<UbtPoiSearchData>
        }
        // search_word is the typed text, or the item's name when nothing was typed. list_No is
        // 1-based, so position 0 reports "1".
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SEARCH_ADDRESS_ITEM,
            Pair("user_role", businessType.toString()),
            Pair("search_type", searchType.toString()),
            Pair("search_word", if (isEmpty) info.name ?: "" else searchText),
            Pair("address_search", JsonUtils.toJson(UbtPoiSearchData(
                    info.name ?: "",
                    info.poiId ?: "",
                    info.lat.toString(),
                    info.lng.toString()
                ))),
            Pair("POI_father", JsonUtils.toJson(father) ?: ""),
            Pair("address_source_type", src),
            Pair("GPS_city", LocationManager.getInstance().getCityName()),
            Pair("GPS_lat", LocationManager.getInstance().getCurrentLatLng().latitude.toString()),
            Pair("GPS_lon", LocationManager.getInstance().getCurrentLatLng().longitude.toString()),
            Pair("city_name", cityInfo?.cityName ?: cityName),
            Pair("list_No", (position + 1).toString())
        )
    }

    private fun onRecyclerTouch(view: View, event: MotionEvent): Boolean {
        KeyboardUtil.hideKeyboard(getView()?.findViewById<View>(R.id.mRecycler))
        return false
    }

    override fun showToast(msg: String) {
        toast(msg)
    }

    /**
     * Entry point for typed text from the host; the stored searchText later affects click
     * reporting and the empty state.
     */
    fun setSearchAddress(address: String, cityInfo: CityInfo) {
        searchText = address
        presenterImpl.searchAddress(address, cityInfo)
        searchAdapter.setKeyword(address)
    }

    /**
     * Replaces the whole list; searchTextHalf is passed to the adapter before the new data.
     */
    override fun showSearchList(searchList: ArrayList<SearchHisInfo>, searchTextHalf: Boolean) {
        searchAdapter.setSearchTextHalf(searchTextHalf)
        searchAdapter.setNewData(searchList)
    }

    /**
     * Puts the header at index 0; hiding removes every header view from the adapter.
     */
    override fun setHeaderVisible(isVisible: Boolean) {
        if (isVisible) {
            searchAdapter.addHeaderView(headerView, 0)
        } else {
            searchAdapter.removeAllHeaderView()
        }
    }

    /**
     * The mix tip and the divider line are never shown together.
     */
    override fun showMixTip(isVisible: Boolean) {
        mixTipView.setVisible(isVisible)
        divideLine.setVisible(!isVisible)
    }

    /**
     * A null address leaves the home text unchanged; otherwise the home row shows the address
     * name.
     */
    override fun showStartAddress(startAddress: SearchHisInfo?) {
        startAddress?.apply { homeAddressView.text = name }
    }

    /**
     * Resets both rows to the prompt strings for setting a home and a company address.
     */
    override fun showDefaultAddressHints() {
        homeAddressView.text = getString(R.string.hitch_set_home_address)
        companyAddressView.text = getString(R.string.hitch_set_company_address)
    }

    /**
     * A null address leaves the company text unchanged.
     */
    override fun showEndAddress(endAddress: SearchHisInfo?) {
        endAddress?.apply { companyAddressView.text = name }
    }

    /**
     * Shows either the list or the empty panel, with a message chosen by searchType. The panel is
     * hidden again when nothing was typed or the type is HOME or COMPANY, so showList false with
     * an empty searchText shows neither.
     */
    override fun showEmptyState(showList: Boolean) {
        view!!.findViewById<View>(R.id.mRecycler).setVisible(showList)
        view!!.findViewById<View>(R.id.emptyRlly).setVisible(!showList)
        val emptyText = view!!.findViewById<TextView>(R.id.tv_empty_msg)
        val emptyMsg = when(searchType) {
            SearchType.START.type -> {
                getString(R.string.hitch_search_address_empty)
            }
            SearchType.END.type -> {
                getString(R.string.hitch_search_end_address_empty)
            }
            SearchType.EXPRESS_START.type -> {
                getString(R.string.express_no_start_address)
            }
            SearchType.EXPRESS_END.type -> {
                getString(R.string.express_no_end_address)
            }
            else -> {
                getString(R.string.hitch_search_address_empty)
            }
        }
        emptyText.text = emptyMsg
        if (searchText.isEmpty() || listOf(SearchType.HOME.type, SearchType.COMPANY.type).contains(searchType)) {
            view!!.findViewById<View>(R.id.emptyRlly).setVisible(false)
        }
    }

    override fun setResult(resultCode: Int) {
        mActivity.setResult(resultCode)
    }

    /**
     * Source 10 posts a HitchPlatformHomeEvent and source 11 posts an AddressEvent with the route
     * form of the address; only other sources set the activity result. Every path then posts
     * AddCommonRoutesEvent, with the searchType from the intent or -1 when it is absent, and
     * finishes the activity.
     */
    override fun setResult(resultCode: Int, data: Intent?) {
        val type = data?.getIntExtra("searchType", -1) ?: -1
        val hisInfo = data?.getSerializableExtra("key.select.address.data")
        val hisInfoData = hisInfo as SearchHisInfo
        when(source) {
            10 -> {
                val dataInfo: SearchHisInfo? = data?.getSerializableExtra("key.select.address.data") as SearchHisInfo
                EventBus.getDefault().post(
                        HitchPlatformHomeEvent().apply {
                            setSearchHisInfo(dataInfo)
                        }
                )
            }
            11 -> {
                EventBus.getDefault().post(AddressEvent(SearchAddressManager.hisInfoToRouteAddress(hisInfoData)))
            }
            else -> {
                mActivity.setResult(resultCode, data)
            }
        }
        EventBus.getDefault().post(AddCommonRoutesEvent(
                type,
                hisInfoData)
        )
        mActivity.finish()
    }

    override fun getSearchSource(): Int {
        return source
    }

    override fun getUserRole(): Int {
        return businessType
    }

    override fun getTypeSource(): String {
        return typeSource
    }

    /**
     * Returns the adapter's current list as it is, without a copy.
     */
    fun getSearchData(): List<SearchHisInfo> {
        return searchAdapter.data
    }

    //region UBT

    private fun buildUbtParams(): HashMap<String, String> {
        // business_name is always "1"; the GPS city and coordinates are read from LocationManager
        // when the params are built.
        val ubtParams = HashMap<String, String>()
        ubtParams["user_role"] = businessType.toString()
        ubtParams["search_type"] = searchType.toString()
        ubtParams["application_situation"] = ubtSituation.toString()
        ubtParams["business_name"] = "1"
        ubtParams["GPS_city"] = LocationManager.getInstance().getCityName()
        ubtParams["GPS_lat"] = LocationManager.getInstance().getCurrentLatLng().latitude.toString()
        ubtParams["GPS_lon"] = LocationManager.getInstance().getCurrentLatLng().longitude.toString()
        return ubtParams
    }
}
