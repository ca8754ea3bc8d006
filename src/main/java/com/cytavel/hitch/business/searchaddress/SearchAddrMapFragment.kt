/*
 * Shows a map with a centre marker for choosing an address, then hands the choice back to whoever
 * opened the search. onViewCreated reads the arguments that set the search type, business type,
 * page source and logging context. The presenter, built lazily from that state and the map, drives
 * the marker animation and the address texts through the View callbacks here. Once an address is
 * confirmed, setResult routes it by source and pageFrom to an event, a new publish screen or a
 * plain activity result, and then finishes the host activity.
 */
package com.cytavel.hitch.business.searchaddress

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.amap.api.maps.LocationSource
import com.amap.api.maps.TextureMapView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.business.searchaddress.presenter.SearchAddrMapPresenter
import com.cytavel.hitch.business.searchaddress.presenter.SearchAddrMapPresenterImpl
import com.cytavel.hitch.event.AddressEvent
import com.cytavel.hitch.event.HitchPlatformHomeEvent
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.MapHelper
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.publicbundle.utils.JsonUtils
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_fragment_search_addr_map.*
import org.greenrobot.eventbus.EventBus

/**
 * 类描述：搜索地址的地图
 */
class SearchAddrMapFragment : BaseFragment(), SearchAddrMapPresenter.View {
    //搜索地址的目的
    private var searchType = 0
    private var startAddr: SearchHisInfo? = null
    /**
     * The -1 defaults hold only until onViewCreated. After that, a bundle that lacks a key gives
     * 0, because Bundle.getInt falls back to 0 and the elvis default only covers a null bundle.
     */
    private var businessType = -1//业务类型
    private var pageFrom = -1//页面来源
    private var source=-1
    private var ubtSituation = -1
    /**
     * Holds the one-shot location listener still waiting from onCurPosClick, so that a repeat
     * click or onDestroyView can unregister it.
     */
    private var curPosListener: LocationSource.OnLocationChangedListener? = null
    /**
     * Lazy so that it is first built in onViewCreated, after searchType is read and mapView
     * exists. It receives searchType by value, so later changes to the field do not reach it.
     */
    private val presenterImpl by lazy {
        SearchAddrMapPresenterImpl(mActivity,
                searchType,
                this,
                mapView.map)
    }

    /**
     * Inflated once with no parent and handed to targetCenterView as its top label. setTopMessage
     * updates this same instance.
     */
    private val centerInfoView by lazy {
        View.inflate(mActivity, R.layout.hitch_view_map_startaddr_tip, null) as TextView
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_search_addr_map
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun getBusinessTypeValue(): Int {
        return businessType
    }

    override fun isFinishing(): Boolean {
        return mActivity == null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchType = arguments?.getInt("searchType")
                ?: 0
        businessType = arguments?.getInt("key.business.type")
                ?: -1
        pageFrom = arguments?.getInt("key.page.from")
                ?: -1
        source = arguments?.getInt("key.source")
                ?: -1
        startAddr = arguments?.getSerializable("key.start.addr.route") as SearchHisInfo?
        ubtSituation=arguments?.getInt("key.ubt.situation")?:-1
        // The map view gets onCreate before initMap touches mapView.map.
        mapView.onCreate(savedInstanceState)
        targetCenterView.initTopInfoView(centerInfoView)
        presenterImpl.initMap()
        presenterImpl.updateBusinessType(businessType)
        setPresenter(presenterImpl)
        confirmTv.setOnClickListener(::onConfirmClick)
        curPosIv.setOnClickListener(::onCurPosClick)
    }

    override fun onDestroyView() {
        // Unregisters a listener still waiting for a fix, so that it cannot move the map after the
        // view is gone.
        curPosListener?.let { LocationManager.getInstance().removeOnLocationChangedListener(it) }
        curPosListener = null
        view?.findViewById<TextureMapView>(R.id.mapView)?.onDestroy()
        super.onDestroyView()
    }

    /**
     * 确定按钮被点击
     */
    private fun onConfirmClick(view: View) {
        presenterImpl.confirmAddress()
        // The log parameters combine the common fields from buildUbtParams with the recommended
        // addresses as JSON (empty if toJson gives null) and the first recommendation's name.
        var ubtClickModel = HitchClickUbtLogValues.CLICK_PAX_SEARCH_CONFIRM_CLICK
        val ubtLogConfigParams = buildUbtParams()
        ubtLogConfigParams["address_search"] = JsonUtils.toJson(presenterImpl.getRecommendAddresses()) ?: ""
        ubtLogConfigParams["now_recmmend_point"] =
                presenterImpl.getFirstRecommendName()
        HitchUbt.trackClickHash(ubtClickModel, ubtLogConfigParams)
    }

    private fun onCurPosClick(view: View) {
        // Moves the map at once when a current location exists. Otherwise it waits for the next
        // fix.
        val addrInfo = LocationManager.getInstance().getCurrentLocation()
        if (addrInfo != null) {
            val lat = LocationManager.getInstance().getCurrentLocation().latitude
            val lng = LocationManager.getInstance().getCurrentLocation().longitude
            MapHelper.moveToPosition(lat, lng, mapView.map)
        } else {
            // Drops any listener from an earlier click, so only one listener waits at a time.
            curPosListener?.let { LocationManager.getInstance().removeOnLocationChangedListener(it) }
            val listener = object : LocationSource.OnLocationChangedListener {
                override fun onLocationChanged(location: Location) {
                    // The listener removes itself on the first fix, so the map moves once and
                    // later updates are ignored.
                    LocationManager.getInstance().removeOnLocationChangedListener(this)
                    curPosListener = null
                    val lat1 = location.latitude
                    val lng1 = location.longitude
                    MapHelper.moveToPosition(lat1, lng1, mapView.map)
                }
            }
            curPosListener = listener
            LocationManager.getInstance().addOnLocationChangedListener(listener)
        }
    }

    override fun setResult(result: Int, intent: Intent?) {
        // A missing extra becomes an empty SearchHisInfo, so the branches below always get an
        // object.
        val searchHisInfo=intent?.getSerializableExtra("key.select.address.data") as SearchHisInfo? ?: SearchHisInfo()
        // source takes precedence: 10 posts the address to the platform home regardless of
        // pageFrom. Otherwise, pageFrom 5 or 12 opens the driver publish screen tagged "11", and
        // 14 to 17 open it tagged with their own number (pageFrom 15 gives "15"). pageFrom 11
        // posts an AddressEvent, and any other value passes the result and intent to the host
        // activity.
        when(source){
            10->EventBus.getDefault().post(HitchPlatformHomeEvent().apply { updateAddress(searchHisInfo) })
            else->{
                when(pageFrom){
                    5, 12-> {
                        HitchPublishDriverActivity.startWithAddresses(mActivity,
                                SearchAddressManager.hisInfoToRouteAddress(searchHisInfo), null,"11")
                        mActivity.finish()
                    }
                    14->{
                        HitchPublishDriverActivity.startWithAddresses(mActivity,
                                SearchAddressManager.hisInfoToRouteAddress(searchHisInfo), null,pageFrom.toString())
                        mActivity.finish()
                    }
                    15->{
                        HitchPublishDriverActivity.startWithAddresses(mActivity,
                                SearchAddressManager.hisInfoToRouteAddress(searchHisInfo), null,pageFrom.toString())
                        mActivity.finish()
                    }
                    16->{
                        HitchPublishDriverActivity.startWithAddresses(mActivity,
                                SearchAddressManager.hisInfoToRouteAddress(searchHisInfo), null,pageFrom.toString())
                        mActivity.finish()
                    }
                    17->{
                        HitchPublishDriverActivity.startWithAddresses(mActivity,
                                SearchAddressManager.hisInfoToRouteAddress(searchHisInfo), null,pageFrom.toString())
                        mActivity.finish()
                    }
                    11->{
                        EventBus.getDefault().post(AddressEvent(SearchAddressManager.hisInfoToRouteAddress(searchHisInfo)))
                    }
                    else->{
                        mActivity.setResult(result, intent)
                    }
                }
            }
        }
        // Reached from every branch, so the host activity is finished even after branches that
        // already called finish.
        mActivity.finish()
    }

    /**
     * Shared by the confirm-click log and the page-out log. The ints are logged as strings, so -1
     * or 0 shows an absent argument. The city and coordinates are read at call time.
     */
    fun buildUbtParams(): HashMap<String, String> {
        val ubtLogConfigParams = HashMap<String, String>()
        ubtLogConfigParams["user_role"] = "$businessType"
        ubtLogConfigParams["search_type"] = "$searchType"
        ubtLogConfigParams["application_situation"] = "$ubtSituation"
        ubtLogConfigParams["business_name"] = "1"
        ubtLogConfigParams["GPS_city"] = LocationManager.getInstance().getCityName()
        ubtLogConfigParams["GPS_lat"] = "${LocationManager.getInstance().getCurrentLatLng().latitude}"
        ubtLogConfigParams["GPS_lon"] = "${LocationManager.getInstance().getCurrentLatLng().longitude}"
        return ubtLogConfigParams
    }

    override fun startCenterAnimation(duration: Long) {
        targetCenterView.startAnimForTime(duration)
    }

    override fun setTopMessage(topMsg: String) {
        centerInfoView.text = topMsg
        centerInfoView.requestLayout()
    }

    override fun setAddressTexts(shortAddr: String, longAddr: String) {
        nameTv.text = shortAddr
        longNameTv.text = longAddr
    }

    override fun finish() {
        mActivity.finish()
    }

    /**
     * Unlike the overload that takes an Intent, this sets a result with no data and skips the
     * source and pageFrom routing.
     */
    override fun setResult(result: Int) {
        mActivity.setResult(result)
        mActivity.finish()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // The map is looked up through a null-safe findViewById, so the call is skipped when the
        // fragment has no view. The same holds for onPause and onResume.
        view?.findViewById<TextureMapView>(R.id.mapView)?.onLowMemory()
    }

    override fun startTargetAnim() {
        targetCenterView.startAnim()
    }

    override fun closeTargetAnim() {
        targetCenterView.closeAnim()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Page logging is skipped for search types that SearchAddressManager marks as Flutter
        // searches.
        if (!SearchAddressManager.isFlutterSearchType(searchType)) {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_ADDRESS_MAP_SEARCH)
        }
    }

    /**
     * 页面被隐藏时触发
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        if (!SearchAddressManager.isFlutterSearchType(searchType)) {
            HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_OUT_HITCH_ADDRESS_MAP_SEARCH,
                    buildUbtParams())
        }
    }

    override fun onPause() {
        super.onPause()
        // Forwards the pause to the map view, whose lifecycle must be driven by the host.
        view?.findViewById<TextureMapView>(R.id.mapView)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<TextureMapView>(R.id.mapView)?.onResume()
    }

}
