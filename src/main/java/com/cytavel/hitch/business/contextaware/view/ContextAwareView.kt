/*
 * Shows the home-page map card where a passenger picks a start point on an embedded map, switches
 * between two business tabs and opens destination search or publishing. The map fragment is added
 * only after the view attaches, and its recommend-spot callbacks (a new and an old status
 * protocol) set startAddress, the start-address text and the anchor bubble. A gray level, taken
 * from the tab data or from a city-keyed preference, decides whether tabs show, which texts,
 * banner and coupon apply and where a chosen destination goes. Network results come back through
 * the presenter's View callbacks. Address results come back from the suspending POI page call or
 * from the EventBus subscribers. Hosts drive the view through onRefresh, onFragmentShow,
 * onFragmentHide and onDestroy.
 */
package com.cytavel.hitch.business.contextaware.view

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.bumptech.glideMock.Glide
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum
import com.cytavel.deviceinfo.PrivacyMeta
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.contextaware.model.ContextAwareTabListEntity
import com.cytavel.hitch.business.contextaware.model.HitchContextAwareSearchParams
import com.cytavel.hitch.business.contextaware.model.HitchPassengerPlatformAwarenessBubbleRes
import com.cytavel.hitch.business.contextaware.model.HitchPassengerPlatformAwarenessPromRes
import com.cytavel.hitch.business.contextaware.model.HomePagePaxDefaultTabRes
import com.cytavel.hitch.business.contextaware.model.HomePagePlatformScenePerceptionBanner
import com.cytavel.hitch.business.contextaware.model.HomePagePlatformScenePerceptionCoupon
import com.cytavel.hitch.business.contextaware.model.HomePagePlatformScenePerceptionRes
import com.cytavel.hitch.business.contextaware.model.TaxiPassengerPlatformAwarenessBubbleRes
import com.cytavel.hitch.business.contextaware.model.TaxiPassengerPlatformAwarenessPromRes
import com.cytavel.hitch.business.contextaware.presenter.ContextAwareUbt
import com.cytavel.hitch.business.contextaware.presenter.ContextAwareViewPresenter
import com.cytavel.hitch.business.contextaware.presenter.ContextAwareViewPresenterImpl
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.event.HitchPlatformHomeEvent
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.flutter.searchaddress.SerializableParams
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.isLocationEnabled
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.getColorCompat
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.hitchplatform.widget.ShadowRelativeLayout
import com.cytavel.magiccube.utils.isNotNullOrEmpty
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.lbs.PlatformCityMonitorNew
import com.cytavel.mapcommon.lbs.VehicleLocSync
import com.cytavel.mapcommon.map.PlatformMapFragment
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.event.PoiResultEvent
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.recommend.utils.HLRecommendUserActionUtil
import com.cytavel.recommend.utils.HLRecommendUtil
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.ecopax.EcoPaxServiceManager
import com.cytavel.routerprotocol.service.ecopax.services.model.AggPublishEntity
import com.cytavel.ui.selectable.HMUISelectableLinearLayout
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.PoiUtils
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.recommend.IVRecommendSpotManager
import com.cytavel.vehicleplatform.utils.dp2px
import com.cytavel.vehicleplatform.utils.toIntSafe
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.net.URISyntaxException

/**
 * 情景感知的地图视图
 */
class ContextAwareView(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr),
    ContextAwareViewPresenter.View {
    /**
     * Business-type codes here are shared with the tab data, the tab cache and the POI types. The
     * gray levels are compared with fusionGray.
     */
    companion object {
        const val TAG = "ContextAwareView"

        /**
         * 拼车业务的商圈类型
         */
        const val BUSINESS_TYPE_HITCH = 6

        /**
         * 打车业务的商圈类型
         */
        const val BUSINESS_TYPE_TAXI = 24

        /**
         * 灰度聚合打车的商圈类型
         */
        const val BUSINESS_GREY_AGG_TAXI = 9

        /**
         * Value of currentBusinessType until a tab is chosen: poiType returns null, setBubbleText
         * does nothing and mapZoom only logs the click.
         */
        const val BUSINESS_TYPE_INIT = -1

        /**
         * Key under which onFragmentShow reads and re-saves the shared POI through VehicleLocSync.
         */
        const val shareBiz = "new_platform_hitch"

        /**
         * 5 * 60 * 1000 = 300000 ms. If the fragment stayed hidden longer than this,
         * onFragmentShow schedules a location refresh.
         */
        const val REFRESH_LOCATION_TIME = 5 * 60 * 1000L
        /**
         * Delay between onAttachedToWindow and initPlatformMapTask.
         */
        const val DELAY_MILLIS_OF_LOAD_MAP = 400L

        // 地图气泡的业务类型
        const val BUBBLE_BUSINESS_TYPE_TAXI = "1"
        /**
         * Written to the anchor's bizType before showBubble, in setBubbleTextAsShortAddress and in
         * the hitch bubble success callback.
         */
        const val BUBBLE_BUSINESS_TYPE_HITCH = "2"

        /**
         * Experiment and fallback version ids read synchronously in hitOptimizeMap.
         */
        private const val OPTIMIZE_MAP_EXPERIMENT_ID = "202209211440467859" //AB test ID
        private const val OPTIMIZE_MAP_DEFAULT_ID = "202209211440472339"  //兜底 ID

        //灰度类型
        private const val FUSION_GRAY_DEFAULT = 0
        /**
         * fusionGray 1 sends destinations with fusionType 1 in the PoiResultEvent handler.
         */
        private const val FUSION_GRAY_TAB_TAXI = 1
        /**
         * With fusionGray 2, hitch destinations also go through goToAggTaxiPublishActivity, and
         * fusionType follows the current tab.
         */
        private const val FUSION_GRAY_TAB_ALL = 2
        /**
         * fusionGray 3 hides the tabs (containsTaxi returns false), uses the fusion banner, coupon
         * and destination tip, and forces poiType 1.
         */
        private const val FUSION_GRAY_NO_TAB = 3

        /**
         * Fetched in requestFusionGray with the local city code as a custom variable. The result
         * is only saved to the preference.
         */
        private const val FUSION_EXPERIMENT_ID = "202205061117436525" //AB test ID
        private const val FUSION_DEFAULT_ID = "202205061117446735"  //兜底 ID
    }

    /**
     * 地图准备完毕的回调
     */
    var onRefreshCompleteListener: OnRefreshCompleteListener? = null
    /**
     * Last local city code seen by checkCityChange. It starts as null, so the first non-null city
     * code always triggers cityDidChange.
     */
    private var cityCode: String? = null
    /**
     * Set by onRefresh. A non-null fusionGray in it takes precedence over the cached preference in
     * getFusionGrayResult.
     */
    private var tabListEntity: ContextAwareTabListEntity? = null

    /**
     * 是否点击过tab
     */
    private var hasClickedTab = false

    /**
     * 是否拥有打车业务
     */
    var isContainsTaxiBiz = false

    var preCityCode: String = ""

    /**
     * One of BUSINESS_TYPE_TAXI, BUSINESS_TYPE_HITCH or BUSINESS_TYPE_INIT. It is written only by
     * loadData and is read by the map config, POI type, bubble, banner and navigation logic.
     */
    var currentBusinessType: Int = BUSINESS_TYPE_INIT

    /**
     * Created by initPlatformMapTask and set to null again in onDestroy. Every use goes through a
     * null-safe call.
     */
    var platformMap: PlatformMapFragment? = null

    /**
     * 地图安装好的标识
     */
    private var mapDidLoad: Boolean = false

    /**
     * Current start point. It is cleared while the map moves, set after a successful spot lookup
     * or a start-address event, and required before an end-address search can run.
     */
    var startAddress: HitchRouteAddress? = null

    /**
     * Created on first use in initPlatformCityMonitor.
     */
    internal val platformCityMonitor: PlatformCityMonitorNew by lazy {
        PlatformCityMonitorNew(context)
    }

    /**
     * When a caller has set this, onFragmentShow returns before recentering on the shared POI and
     * before the location refresh check.
     */
    var platformCityLatLng: VehicleLatLng? = null

    /**
     * Created in init only when the context is a LifecycleOwner, because the presenter needs its
     * lifecycleScope. It is cleared in onDestroy.
     */
    var presenter: ContextAwareViewPresenterImpl? = null

    /**
     * Built only for an AppCompatActivity context. While it is null, startForResult is not called
     * and selectAddress returns without a result.
     */
    var poiPageStarter: PoiPageStarter? = null

    /**
     * Stat from the old spot protocol. startAddressStateSwitch treats 1 as "map moving".
     */
    private var startAddressState = 0
    /**
     * Status from the new spot protocol. It is compared with the converted Stat_Map_Moving in
     * startAddressStateSwitch.
     */
    private var startAddressStateNew = HLIVehicleGeocode.RecommendSpotStatus.STATUS_IDLE

    /**
     * 起点是否获取成功
     */
    private var getPoiSuccess = false

    /**
     * Gray level; 0 means FUSION_GRAY_DEFAULT. It is recomputed only by getFusionGrayResult, in
     * init and cityDidChange.
     */
    private var fusionGray = 0

    /**
     * Coupon currently shown. Its promoText is sent as externalCouponInfo when publishing.
     */
    private var couponData: HomePagePlatformScenePerceptionCoupon? = null
    /**
     * Banner currently shown. Its jumpUrl is opened by onFusionBannerClick.
     */
    private var bannerData: HomePagePlatformScenePerceptionBanner? = null

    /**
     * Last scene-perception result, or null after a failure. updateBannerAndCoupon picks banner
     * and coupon from it again on each tab switch.
     */
    private var scenePerceptionData: HomePagePlatformScenePerceptionRes? = null

    /**
     * Delayed location refresh job. It is cancelled on hide and before a new one is scheduled.
     */
    private var mJob: Job? = null
    /**
     * Set to 0 until the first onFragmentHide. The > 0 check in onFragmentShow keeps the very
     * first show from scheduling a refresh.
     */
    private var fragmentHideTime = 0L

    /**
     * Must be set before initView runs on the first onFragmentShow, because the 3.0 sizing and
     * hidden buttons are applied only there. loadData also reads it for tab colours.
     */
    var viewStyleType: HomeViewStyleEnum? = null

    /**
     * Set once initPlatformMapTask passes its checks. It gates setBubbleText in setBusinessType,
     * pushing config in updateConfigInPlatformMap, and the recentering in onFragmentShow.
     */
    var isInit = false

    /**
     * Set by onFragmentShow after initView runs, so listeners and sizing are applied only once.
     */
    var isInitView = false

    /**
     * Latest camera position, kept from both camera callbacks.
     */
    private var cameraPosition: CameraPosition? = null

    /**
     * Reset on every touch-down and set when a one- or two-finger move follows.
     */
    private var operateMapByUser = false

    /**
     * City code of the start point as last seen by checkMapCityChange. It starts as null.
     */
    private var mapCityCode: String? = null

    /**
     * Construction order: inflate the layout, create the presenter if a lifecycle is available,
     * register for EventBus so the onEvent subscribers receive events, then compute an initial
     * gray.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_platform_pax_publish_map_view, this)

        // Without a lifecycle owner the presenter stays null, and no network callbacks ever reach
        // this view.
        getLifecycleOwner()?.run {
            presenter = ContextAwareViewPresenterImpl(
                context, this@ContextAwareView, lifecycleScope
            )
        }
        // Registration is paired with unregisterEventBus in onDestroy.
        registerEventBus()
        // tabListEntity is still null at this point, so this reads only the cached city-keyed
        // preference.
        getFusionGrayResult()
    }

    /**
     * Posted from onAttachedToWindow. The mapDidLoad check makes a second run a no-op.
     */
    private val initPlatformMapTask = Runnable {
        if (mapDidLoad) {
            return@Runnable
        }
        // The container must already be in the activity's view tree. If it is not, the task
        // returns with mapDidLoad still false, so the next attach posts it again.
        val activity = context as? Activity
        if (activity?.findViewById<FrameLayout>(R.id.vgPlatformMapFragment) == null) {
            return@Runnable
        }
        isInit = true

        // The config is built from currentBusinessType at this moment. Later tab switches push a
        // fresh config through updateConfigInPlatformMap.
        platformMap = PlatformMapFragment().apply {
            arguments = Bundle().apply {
                putSerializable("key_map_config", this@ContextAwareView.getMapConfig())
            }
        }
        // commitNow runs synchronously, so the fragment is added before the observers and
        // listeners below are registered. The AllowingStateLoss variant does not throw if the host
        // state was already saved.
        getFragmentManager()?.beginTransaction()
            ?.replace(R.id.vgPlatformMapFragment, platformMap as Fragment)
            ?.commitNowAllowingStateLoss()
        mapDidLoad = true

        // Both protocols start in the moving state, so an end-address tap before the first spot
        // result shows the "choosing start" tip.
        startAddressState = 1
        startAddressStateNew =
            HLRecommendUtil.convertToSpotStatus(IVRecommendSpotManager.AttachRecommendSpotStat.Stat_Map_Moving)
        // The start text shows the loading string and the arrow is hidden until a spot result
        // arrives.
        findViewById<TextView>(R.id.tvStartAddressNew)?.text = context.getString(R.string.hitch_start_location_loading)
        findViewById<ImageView>(R.id.ivStartPointMainArrow).hide()

        // onRefreshCompleted fires on each emission of the map-loaded LiveData while the owner is
        // active.
        val owner = getLifecycleOwner()
        owner?.let {
            platformMap?.getVehicleMap()?.getMapLoadedData()
                ?.observe(it, Observer<Boolean> {
                    onRefreshCompleteListener?.onRefreshCompleted()
                })
        }

        platformMap?.run {
            // The new protocol reads the POI from the second LiveData at the moment each status
            // arrives. Its own POI observer is empty, so POI changes alone do nothing.
            if (isNewRecommend()) {
                observeRecommendSpot(
                    Pair(
                        Observer<HLIVehicleGeocode.RecommendSpotStatus> { recommendSpotStatus ->
                            recommendSpotStatNew(
                                recommendSpotStatus,
                                PoiUtils.toVehiclePoi(platformMap?.getRecommendSpotLiveData()?.second?.value)
                            )
                        },
                        Observer<IRecommendPoi> { })
                )
            } else {
                // The old protocol delivers the stat and the POI together in one callback.
                setRecommendSpotListener { spotStatus ->
                    recommendSpotStatOld(spotStatus)
                }
            }
        }

        // Both map listeners are attached only if the fragment already exposes its map view.
        val mapView = platformMap?.getVehicleMapFragment()?.getMapView()
        mapView?.map?.addOnMapTouchListener {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    operateMapByUser = false
                }

                MotionEvent.ACTION_MOVE -> {
                    // Only one- or two-finger moves count as the user operating the map; moves
                    // with more pointers leave the flag unchanged.
                    if (it.pointerCount == 1 || it.pointerCount == 2) {
                        operateMapByUser = true
                    }
                }
            }
        }

        // Both the ongoing and the finished camera change overwrite cameraPosition, so it always
        // holds the latest position.
        mapView?.map?.addOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {
                cameraPosition = position
            }

            override fun onCameraChangeFinish(position: CameraPosition?) {
                cameraPosition = position
            }
        })
        // isInit is already true here, so the config built from the current tab is pushed to the
        // map at once.
        updateConfigInPlatformMap()
    }

    /**
     * Does nothing when the local city service or its city code is null. A repeated city code is
     * ignored.
     */
    private fun checkCityChange() {
        localCityInfo()?.cityCode?.let { newCityCode ->
            if (cityCode != newCityCode) {
                cityCode = newCityCode
                cityDidChange()
            }
        }
    }

    /**
     * Precedence: the tab data's fusionGray, then the "city:gray" preference if its city matches
     * the local city, else 0. Example: preference "C1:3" with local city "C1" gives 3, and with
     * local city "C2" gives 0. Preference "C1" has lastIndex 0, so gray falls back to "0" and the
     * result is 0.
     */
    private fun getFusionGrayResult() {
        fusionGray = if (tabListEntity?.fusionGray != null) {
            tabListEntity?.fusionGray!!
        } else {
            val grayInfo = HitchSp.getEconomicBizSp().contextAwareFusionGray
            if (grayInfo == null) {
                0
            } else {
                val list = grayInfo.split(":")
                // split always returns at least one element, so list[0] always exists.
                val gCityCode = if (list.isNotEmpty()) list[0] else ""
                val gray = (if (1 <= list.lastIndex) list[1] else "0").toIntOrDefault(0)
                if (localCityInfo()?.cityCode == gCityCode) {
                    gray
                } else {
                    0
                }
            }
        }
    }

    /**
     * Maps the tab to the map's bizName: hitch gives "1", taxi gives "2", and BUSINESS_TYPE_INIT
     * gives an empty name.
     */
    private fun getMapConfig(): IVRecommendSpotManager.Config {
        return IVRecommendSpotManager.Config().apply {
            bizName = when (currentBusinessType) {
                BUSINESS_TYPE_HITCH -> "1"
                BUSINESS_TYPE_TAXI -> "2"
                else -> ""
            }
        }
    }

    /**
     * Null when the router has no ILocalCityInfoService. Every caller handles that by skipping its
     * work.
     */
    private fun localCityInfo() =
        HelloRouter.getService(ILocalCityInfoService::class.java)?.getLocalCityInfo(context)

    /**
     * Each city emission waits until the lifecycle is resumed before comparing the city, so a
     * change seen in the background is handled on return.
     */
    private fun initPlatformCityMonitor() {
        val lifecycleOwner = getLifecycleOwner()
        lifecycleOwner?.run {
            platformCityMonitor.getCityInfoLiveData()?.observe(this) {
                getLifecycleScope()?.launchWhenResumed {
                    checkCityChange()
                }
            }
        }
    }

    /**
     * An existing starter is kept. Non-AppCompat contexts never get one.
     */
    private fun initPoiStarter() {
        val context = context ?: return
        if (poiPageStarter == null && context is AppCompatActivity) {
            poiPageStarter = PoiPageStarter.DynamicBuilder().setActivity(context).build()
        }
    }

    /**
     * 城市发生了切换
     */
    private fun cityDidChange() {
        // The gray is recomputed first from the current data or preference. The A/B fetch only
        // saves its answer for a later getFusionGrayResult. The zoom button then follows the
        // recomputed value.
        getFusionGrayResult()
        requestFusionGray()
        updateImgMapZoom2Visible()
    }

    /**
     * Called after each successful start point. A promotion request is made only when the start
     * city differs from the one seen last.
     */
    internal fun checkMapCityChange() {
        if (mapCityCode != startAddress?.cityCode) {
            mapCityCode = startAddress?.cityCode
            mapCityDidChange()
        }
    }

    /**
     * 地图选点选择了不同城市的点后
     */
    private fun mapCityDidChange() {
        // Requests the promotion for the new start city.
        requestPromInfo()
    }

    /**
     * Type sent to the presenter: 2 under FUSION_GRAY_NO_TAB, 1 when taxi tabs are shown, 3
     * otherwise. Example: gray 0 with taxi data gives 1.
     */
    private fun requestPromInfo() {
        val type = if (fusionGray == FUSION_GRAY_NO_TAB) {
            2
        } else if (isContainsTaxiBiz) {
            1
        } else {
            3
        }
        presenter?.requestAwarenessProm(context, startAddress?.cityCode, startAddress?.adCode, type)
    }

    /**
     * Requires a local city code. The callback saves the "type" parameter keyed to the city it was
     * fetched for.
     */
    private fun requestFusionGray() {
        localCityInfo()?.cityCode?.let { gCityCode ->
            CytaVelAbTest.getInstance().fetchAbTestResult(
                experimentId = FUSION_EXPERIMENT_ID,
                defaultVersionId = FUSION_DEFAULT_ID,
                customVariable = mapOf("cityCode" to gCityCode),
                callback = {
                    val result = it.getParams()
                    val grey = result?.get("type")
                    saveFusionGray(gCityCode, grey)
                }
            )
        }
    }

    /**
     * A null gray leaves the previous preference untouched. Example: city "C1" and gray "2" store
     * "C1:2".
     */
    private fun saveFusionGray(cityCode: String, gray: String?) {
        if (gray != null)
            HitchSp.getEconomicBizSp().contextAwareFusionGray = "$cityCode:$gray"
    }

    /**
     * Only user tab clicks write this, because loadData saves only when isNeedSaveId is true.
     */
    private fun saveSelectedTabToCache(bizType: Int) {
        HitchSp.getDataSp().platformHomeContextAwareTablId = bizType
    }

    /**
     * 获取缓存的tab
     */
    private fun getSelectedTabCache(): Int {
        // 0 means the new key was never written, so the value from the old preference is migrated.
        // Any old value other than 6 or 24 becomes -1, meaning "no cached tab".
        var id = HitchSp.getDataSp().platformHomeContextAwareTablId
        if (id == 0) {
            //老缓存迁移
            id = SPHandle.getInstance(context, "home_page_sp")
                .getInt("HOME_CONTEXT_AWARE_LAST_SELECT_TAB")
            if (id != BUSINESS_TYPE_HITCH && id != BUSINESS_TYPE_TAXI) {
                id = -1
            }
        }
        return id
    }

    /**
     * Under FUSION_GRAY_NO_TAB (3) this is false whatever the data holds, so tabs never show at
     * that level.
     */
    private fun containsTaxi(data: ContextAwareTabListEntity?): Boolean {
        return data?.containsTaxiBiz() == true && fusionGray < FUSION_GRAY_NO_TAB
    }

    /**
     * Example: the data contains taxi, gray is 0, the cache gives -1 and data.selectedTab is null,
     * so the taxi tab (24) is chosen. Without taxi the hitch tab is always chosen.
     */
    private fun setDefaultTab(data: ContextAwareTabListEntity?) {
        val selectedTab = if (containsTaxi(data)) {
            var cache = getSelectedTabCache()
            if (cache == -1) {
                cache = data?.selectedTab ?: BUSINESS_TYPE_TAXI
            }
            cache
        } else {
            BUSINESS_TYPE_HITCH
        }
        setBusinessType(data, selectedTab)
    }

    /**
     * Deferred until the lifecycle is resumed. The bubble is refreshed only once the map exists.
     */
    fun setBusinessType(data: ContextAwareTabListEntity?, currentBusinessType: Int, animation: Boolean? = false) {
        getLifecycleScope()?.launchWhenResumed {
            loadData(data, currentBusinessType, false, animation)
            if (isInit) {
                setBubbleText()
            }
        }
    }

    /**
     * Applies a tab choice to the views. Calls from setBusinessType do not save the tab; clicks
     * pass isNeedSaveId true and animate.
     */
    private fun loadData(
        data: ContextAwareTabListEntity?,
        businessType: Int,
        isNeedSaveId: Boolean = false,
        animation: Boolean? = false
    ) {
        // Recomputed on every call, so a gray change combined with new data can switch between the
        // tab and no-tab layouts.
        isContainsTaxiBiz = containsTaxi(data)
        currentBusinessType = businessType
        if (isNeedSaveId) {
            saveSelectedTabToCache(businessType)
        }
        // Tab layout: the map area is 180dp high, tabs are visible, and the selected tab text is
        // 16sp bold against 14sp for the other.
        if (isContainsTaxiBiz) {
            findViewById<View>(R.id.vgMarginSpace).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.vgTabLayout).visibility = View.VISIBLE
            findViewById<NestedMapConstraintLayout>(R.id.cusConstraintLayout)?.layoutParams?.height = 180.dp2px()
            // Moves the tab indicator images before the texts are restyled.
            switchTab(currentBusinessType, animation)
            if (currentBusinessType == BUSINESS_TYPE_TAXI) {
                platformMap?.setBusinessScene(4)
                findViewById<TextView>(R.id.tvTabLayoutLeft).textSize = 16f
                findViewById<TextView>(R.id.tvTabLayoutLeft).typeface = Typeface.DEFAULT_BOLD
                findViewById<TextView>(R.id.tvTabLayoutRight).textSize = 14f
                findViewById<TextView>(R.id.tvTabLayoutRight).typeface = Typeface.DEFAULT
                findViewById<TextView>(R.id.tvEndAddressRecommendNew).text =
                    context?.resources?.getString(R.string.hitch_to_where_v2)
                if (viewStyleType == HomeViewStyleEnum.HomepageStyle3_0) {
                    findViewById<TextView>(R.id.tvTabLayoutLeft)?.setTextColor(Color.parseColor("#0088FF"))
                    findViewById<TextView>(R.id.tvTabLayoutRight)?.setTextColor(Color.parseColor("#FF242729"))
                }
            } else {
                platformMap?.setBusinessScene(5)
                findViewById<TextView>(R.id.tvTabLayoutLeft).textSize = 14f
                findViewById<TextView>(R.id.tvTabLayoutLeft).typeface = Typeface.DEFAULT
                findViewById<TextView>(R.id.tvTabLayoutRight).textSize = 16f
                findViewById<TextView>(R.id.tvTabLayoutRight).typeface = Typeface.DEFAULT_BOLD
                findViewById<TextView>(R.id.tvEndAddressRecommendNew).text =
                    context?.resources?.getString(R.string.please_input_destination)
                if (viewStyleType == HomeViewStyleEnum.HomepageStyle3_0) {
                    findViewById<TextView>(R.id.tvTabLayoutLeft)?.setTextColor(Color.parseColor("#FF242729"))
                    findViewById<TextView>(R.id.tvTabLayoutRight)?.setTextColor(Color.parseColor("#0088FF"))
                }
            }
            ContextAwareUbt.exposeTab(currentBusinessType, hasClickedTab, fusionGray)
            // Both listeners are set again on each call and capture this call's data. A click
            // reloads with saving and animation, then refreshes banner, coupon, bubble and map
            // config for the new tab.
            findViewById<RelativeLayout>(R.id.vgTabLayoutLeft).setOnClickListener {
                hasClickedTab = true
                loadData(data, BUSINESS_TYPE_TAXI, true, true)
                updateBannerAndCoupon()
                setBubbleText()
                ContextAwareUbt.clickTab(BUSINESS_TYPE_TAXI, fusionGray)
                updateConfigInPlatformMap()
            }
            findViewById<RelativeLayout>(R.id.vgTabLayoutRight).setOnClickListener {
                hasClickedTab = true
                loadData(data, BUSINESS_TYPE_HITCH, true, true)
                updateBannerAndCoupon()
                setBubbleText()
                ContextAwareUbt.clickTab(BUSINESS_TYPE_HITCH, fusionGray)
                updateConfigInPlatformMap()
            }
        } else {
            // No-tab layout: the map area is 230dp high and the tab row is gone. Under
            // FUSION_GRAY_NO_TAB the destination tip from the data is preferred over the fusion
            // string.
            findViewById<NestedMapConstraintLayout>(R.id.cusConstraintLayout).layoutParams.height = 230.dp2px()
            findViewById<View>(R.id.vgMarginSpace).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.vgTabLayout).visibility = View.GONE
            if (fusionGray == FUSION_GRAY_NO_TAB) {
                findViewById<TextView>(R.id.tvEndAddressRecommendNew).text =
                    data?.destTip ?: context?.resources?.getString(R.string.please_input_destination_fusion)
            } else {
                findViewById<TextView>(R.id.tvEndAddressRecommendNew).text =
                    context?.resources?.getString(R.string.please_input_destination)
            }
        }
        ContextAwareUbt.exposeFusionGray(fusionGray)
        // Runs after the destination text has been set above, so the margin follows the final
        // text.
        findViewById<LinearLayout>(R.id.llCoupon)?.let { couponLayout ->
            val lp = couponLayout.layoutParams as RelativeLayout.LayoutParams
            val endText = findViewById<TextView>(R.id.tvEndAddressRecommendNew).text
            // 终点文案以全角问号结尾时券标签不留左间距
            lp.marginStart = (if (endText?.lastOrNull() == '？') 0 else 4).dp2px()
            couponLayout.layoutParams = lp
        }
    }

    /**
     * Example: tab row 300px wide and left image 150px. For taxi the left image sits at 0 with
     * alpha 1 and the right one is moved -150 and hidden. For hitch the left image is moved +150
     * and hidden and the right one shows at 0. Before layout both widths are 0, so the
     * translations are 0.
     */
    private fun switchTab(businessType: Int, animation: Boolean? = false) {
        var leftTranslation = (findViewById<ConstraintLayout>(R.id.vgTabLayout).width -
                findViewById<ImageView>(R.id.leftImageView).width).toFloat()
        var leftAlpha = 1f
        var rightAlpha = 0f
        val rightTranslation: Float
        if (businessType == BUSINESS_TYPE_TAXI) {
            rightTranslation = -leftTranslation
            leftTranslation = 0f
        } else {
            rightTranslation = 0f
            leftAlpha = 0f
            rightAlpha = 1f
        }
        // All four property animators run together for 300 ms. Otherwise the end values are set at
        // once.
        if (animation == true) {
            val leftAlphaAnimator =
                ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.leftImageView), "alpha", leftAlpha)
            val leftTranslationAnimator =
                ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.leftImageView), "translationX", leftTranslation)
            val rightAlphaAnimator =
                ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.rightImageView), "alpha", rightAlpha)
            val rightTranslationAnimator =
                ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.rightImageView), "translationX", rightTranslation)
            val set = AnimatorSet()
            set.playTogether(leftAlphaAnimator, leftTranslationAnimator, rightAlphaAnimator, rightTranslationAnimator)
            set.duration = 300L
            set.start()
        } else {
            findViewById<ImageView>(R.id.leftImageView).alpha = leftAlpha
            findViewById<ImageView>(R.id.leftImageView).translationX = leftTranslation
            findViewById<ImageView>(R.id.rightImageView).alpha = rightAlpha
            findViewById<ImageView>(R.id.rightImageView).translationX = rightTranslation
        }
    }

    /**
     * 重新定位
     */
    private fun reLocation() {
        // The click is logged even when relocation is refused because location is disabled or
        // fine-location permission is missing.
        getLifecycleScope()?.launchWhenResumed {
            ContextAwareUbt.clickLocation()
            val hasLocationPermission = hasLocationPermission()
            if (!hasLocationPermission) {
                return@launchWhenResumed
            }
            platformMap?.relocate()
        }
    }

    /**
     * The taxi tab navigates by route, the hitch tab starts the hitch main activity, and any other
     * tab navigates nowhere. The click is logged in all cases.
     */
    private fun mapZoom() {
        when (currentBusinessType) {
            BUSINESS_TYPE_TAXI -> {
                HelloRouter.navigate(context, "app://app.example/eco_pax_home?adsource=appdtqjgz")
            }

            BUSINESS_TYPE_HITCH -> {
                context?.let {
                    HitchMainActivityNew.start(it, sourceType = 20)
                }
            }
        }
        ContextAwareUbt.clickMapZoom()
    }

    /**
     * FUSION_GRAY_NO_TAB always gives 1. Otherwise hitch gives 1 and taxi gives
     * BUSINESS_GREY_AGG_TAXI (9). Callers skip the search when this is null.
     */
    internal fun poiType(): Int? {
        if (fusionGray == FUSION_GRAY_NO_TAB) {
            return 1
        }
        return when (currentBusinessType) {
            BUSINESS_TYPE_HITCH -> 1
            BUSINESS_TYPE_TAXI -> BUSINESS_GREY_AGG_TAXI
            else -> null
        }
    }

    /**
     * Returns null for any context that is not an Activity. That leaves the presenter, coroutines
     * and observers disabled.
     */
    private fun getLifecycleOwner(): LifecycleOwner? {
        return if (context is Activity) context as Activity as LifecycleOwner
        else if ((context as Any) is Fragment) (context as Any) as Fragment
        else null
    }

    /**
     * Every launchWhenResumed in this view goes through this scope, so such work pauses while the
     * host is not resumed.
     */
    internal fun getLifecycleScope(): LifecycleCoroutineScope? {
        val lifecycleOwner = getLifecycleOwner()
        return lifecycleOwner?.lifecycleScope
    }

    /**
     * Only a FragmentActivity context yields a manager. Otherwise the map fragment is never added
     * or removed.
     */
    private fun getFragmentManager(): FragmentManager? {
        return if (context is FragmentActivity) (context as FragmentActivity).supportFragmentManager
        else null
    }

    /**
     * Both checks must pass: location services are on and the fine-location permission is granted.
     */
    private fun hasLocationPermission(): Boolean {
        if (!isLocationEnabled(context)) {
            return false
        }
        if (!AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false
        }
        return true
    }

    /**
     * 是否命中优化地图的ab实验
     */
    private fun hitOptimizeMap(): Boolean {
        // Synchronous read using the fallback version id. Only an "optimize" parameter equal to 1
        // counts as a hit.
        val result =
            CytaVelAbTest.getInstance()
                .getAbTestResult(context, OPTIMIZE_MAP_EXPERIMENT_ID, OPTIMIZE_MAP_DEFAULT_ID).getParams()
        val optimize = result?.get("optimize")
        return optimize?.toIntSafe() == 1
    }

    /**
     * 首次展示时初始化视图
     */
    private fun initView() {
        // Runs once, from onFragmentShow, after the lifecycle is resumed. The click handlers are
        // wired here, not in init.
        initPoiStarter()
        initPlatformCityMonitor()
        findViewById<NestedMapConstraintLayout>(R.id.cusConstraintLayout)?.init(this.parent)
        // The start text's maximum width is the screen width minus 115dp.
        findViewById<TextView>(R.id.tvStartAddressNew).maxWidth = ScreenUtils.getScreenWidth(context) - 115.dp2px()
        findViewById<HMUISelectableLinearLayout>(R.id.rlStartAddressNew)?.setOnClickListener { onStartAddressClick(it) }
        findViewById<TextView>(R.id.tvEndAddressRecommendNew).paint.isFakeBoldText = true
        findViewById<LinearLayout>(R.id.rlEndAddressNew)?.setOnClickListener { onEndAddressClick(it) }
        findViewById<ImageView>(R.id.imgMapZoom)?.setOnClickListener { mapZoom() }
        findViewById<ImageButton>(R.id.imgMapZoom2)?.setOnClickListener { mapZoom() }
        findViewById<ImageView>(R.id.imgLocation)?.setOnClickListener { reLocation() }
        findViewById<ImageButton>(R.id.imgLocation2)?.setOnClickListener { reLocation() }
        findViewById<FrameLayout>(R.id.flFusionBanner)?.setOnClickListener { onFusionBannerClick() }
        // For the 3.0 style, card, tab and address rows get fixed heights and radii, the floating
        // button group shows, and the in-map zoom and location buttons are hidden.
        if (viewStyleType == HomeViewStyleEnum.HomepageStyle3_0) {
            context?.let { ctx ->
                findViewById<ShadowRelativeLayout>(R.id.vgSceneAware)?.run {
                    val lp = (layoutParams as ConstraintLayout.LayoutParams)
                    lp.height = DeviceUtil.dp2px(ctx, 265f)
                    lp.topMargin = DeviceUtil.dp2px(ctx, 4f)
                    layoutParams = lp
                }
                findViewById<View>(R.id.vgMarginSpace)?.run {
                    val lp = layoutParams as RelativeLayout.LayoutParams
                    lp.height = DeviceUtil.dp2px(ctx, 32f)
                    layoutParams = lp
                }
                findViewById<ConstraintLayout>(R.id.vgTabLayout)?.run {
                    val lp = layoutParams as RelativeLayout.LayoutParams
                    lp.height = DeviceUtil.dp2px(ctx, 44f)
                    layoutParams = lp
                }
                findViewById<HMUISelectableLinearLayout>(R.id.rlStartAddressNew)?.run {
                    val lp = layoutParams as LinearLayout.LayoutParams
                    lp.height = DeviceUtil.dp2px(ctx, 44f)
                    layoutParams = lp
                }
                findViewById<LinearLayout>(R.id.rlEndAddressNew)?.run {
                    val lp = layoutParams as LinearLayout.LayoutParams
                    lp.height = DeviceUtil.dp2px(ctx, 48f)
                    layoutParams = lp
                }

                findViewById<ShadowRelativeLayout>(R.id.vgSceneAware)
                    ?.setRadius(DeviceUtil.dp2px(ctx, 12f).toFloat())
                findViewById<ShadowLinearLayout>(R.id.llPlatformPaxPublishNew)
                    ?.setRadius(DeviceUtil.dp2px(ctx, 12f))
                findViewById<NestedMapConstraintLayout>(R.id.cusConstraintLayout)
                    ?.setRadius(DeviceUtil.dp2px(ctx, 14f))
            }
            findViewById<ConstraintLayout>(R.id.vgTabLayout)?.setBackgroundColor(Color.parseColor("#A8DBE2E8"))
            findViewById<LinearLayout>(R.id.rlEndAddressNew)?.setBackgroundResource(R.drawable.hitch_selector_aware_end_addr)
            findViewById<ShadowRelativeLayout>(R.id.vgFrontLayout)?.setBackgroundResource(R.drawable.hitch_shape_radius_12_stroke_3_ffffff)
            findViewById<ShadowLinearLayout>(R.id.sllFloat)?.show()
            updateImgMapZoom2Visible()
            // 取消显示地图定位和打点画圈按钮
            findViewById<ImageView>(R.id.imgMapZoom)?.hide()
            findViewById<ImageView>(R.id.imgLocation)?.hide()
        }
    }

    /**
     * The click is logged even when the banner has no jump URL.
     */
    private fun onFusionBannerClick() {
        bannerData?.jumpUrl?.let {
            HitchWebStarter.start(context, it)
        }
        ContextAwareUbt.clickBanner()
    }

    private fun onStartAddressClick(view: View) {
        // Taps within 1000 ms of each other are throttled before the start search opens.
        throttleClick(1000L) {
            clickStartAddressNew(view.context)
        }
    }

    /**
     * Only the toast is inside the throttle. The search launch below runs on every tap that has a
     * start address.
     */
    private fun onEndAddressClick(view: View) {
        throttleClick(1000L) {
            if (startAddress == null) {
                Toast.makeText(view.context, selectEndAddressTipMessage(), Toast.LENGTH_SHORT).show()
            }
        }
        val startHisInfo = startAddress?.toSearchHisInfo()
        if (startAddress != null) {
            getLifecycleScope()?.launchWhenResumed {
                // The fusion home page replaces the POI search only when both the no-tab gray and
                // the map experiment hit.
                if (fusionGray == FUSION_GRAY_NO_TAB && hitOptimizeMap()) {
                    startFusionHomeActivity()
                } else {
                    poiType()?.let {
                        selectAddress("", startHisInfo, false, it)
                    }
                }
            }
        }
    }

    /**
     * The click is logged at once with the gray, the address, whether the spot lookup succeeded
     * and the recommend flags, while the search itself waits for the resumed state.
     */
    internal fun clickStartAddressNew(context: Context) {
        val startNameNew = startAddress?.shortAddress ?: ""
        val startHisInfo = SearchAddressManager.addressToHisInfo(startAddress)
        getLifecycleScope()?.launchWhenResumed {
            poiType()?.let {
                selectAddress(startNameNew, startHisInfo, true, it)
            }
        }
        ContextAwareUbt.clickStartAddress(
            currentBusinessType,
            mapOf(
                "fuse_ab_type" to fusionGray.toString(),
                "address" to startNameNew,
                "type" to if (getPoiSuccess) "1" else "0",
                "right" to if (HLRecommendUtil.isRecommendOpen()) "1" else "0",
                "mapsource" to HLRecommendUserActionUtil.getMapSource()
            )
        )
    }

    /**
     * A cross-city start with a known city name is formatted together with its city name. Both
     * branches ellipsize in the middle and then colour the address.
     */
    internal fun TextView.formatAddressColor(isCrossCity: Boolean, cityName: String?, address: String? = "") {
        if (isCrossCity && !cityName.isNullOrEmpty()) {
            ellipsize = TextUtils.TruncateAt.MIDDLE
            val text = context.getString(
                R.string.hitch_format_city_with_address,
                cityName,
                address?.trim() ?: ""
            )
            spanTextColor(this, text)
            return
        }
        ellipsize = TextUtils.TruncateAt.MIDDLE
        spanTextColor(this, address?.trim() ?: "")
    }

    /**
     * The brand colour and bold span run from one character past the first "from" marker to the
     * last "up" marker in the formatted start-point text.
     */
    private fun spanTextColor(targetTextView: TextView, shortAddress: String) {
        val text =
            String.format(targetTextView.context.getString(R.string.hitch_passenger_pre_order_start_point), shortAddress)

        val spannableString = SpannableString(text)
        val start = text.indexOf(targetTextView.context.getString(R.string.hitch_passenger_pre_order_from)) + 1
        val end = text.lastIndexOf(targetTextView.context.getString(R.string.hitch_passenger_pre_order_up))

        val spanBrand = ForegroundColorSpan(
            targetTextView.getColorCompat(R.color.hitch_color_0088FF)
        )
        spannableString.setSpan(spanBrand, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        targetTextView.text = spannableString
    }

    /**
     * Returns an empty string for a missing context or text, and the plain text when the count is
     * "0". Example: text "%s nearby" and count 12 produce " 12  nearby"; the span runs from the
     * index of " 12 " to that index plus 4. A format error is logged and gives an empty string.
     */
    private fun formatBubbleColor(context: Context?, awarenessText: String?, awarenessCount: String?): CharSequence {
        if (context == null || TextUtils.isEmpty(awarenessText)) {
            return ""
        }
        if (!TextUtils.isEmpty(awarenessText) && "0" == awarenessCount) {
            return awarenessText ?: ""
        }
        return try {
            val count = " $awarenessCount "
            val text = String.format(awarenessText!!, count)
            val spannableString = SpannableString(text)
            val start = spannableString.indexOf(count)
            val end = spannableString.lastIndexOf(count) + count.length
            val color = context.resources.getColor(R.color.hitch_color_0088FF)
            spannableString.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Uses the style of the app typeface when one is available, otherwise bold.
            val style = TypefacesTools.getTypeface(context)?.style ?: Typeface.BOLD
            spannableString.setSpan(StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString
        } catch (e: Exception) {
            Logger.error(TAG, e)
            ""
        }
    }

    /**
     * A null address compares the current city code with null.
     */
    internal fun isCurrentInCity(address: HitchRouteAddress?): Boolean {
        val cityCode = LocationManager.getInstance().getCurrentCityCode()
        return cityCode == address?.cityCode
    }

    /**
     * getPoiSuccess is cleared on every status, so it reflects only the latest one. A moving map
     * clears startAddress and the bubble. Loading starts the anchor spinner. Statuses not listed
     * are ignored.
     */
    private fun recommendSpotStatNew(spotStat: HLIVehicleGeocode.RecommendSpotStatus, vehiclePoi: VehiclePoi?) {
        getPoiSuccess = false
        when (spotStat) {
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING -> {
                startAddressStateNew = spotStat
                platformMap?.getAnchor()?.hideBubble()
                findViewById<TextView>(R.id.tvStartAddressNew)?.text =
                    context?.getString(R.string.hitch_start_location_loading)
                findViewById<ImageView>(R.id.ivStartPointMainArrow).hide()
                startAddress = null
            }

            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING -> {
                platformMap?.getAnchor()?.startLoading()
            }

            // A success with a city code builds startAddress when resumed and returns. A success
            // without one falls through to the failure text.
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_GET_SUCCESS -> {
                if (vehiclePoi?.shortAddr.isNotNullOrEmpty()) {
                    getPoiSuccess = true
                }
                startAddressStateNew = spotStat
                platformMap?.getAnchor()?.stopLoading()
                if (vehiclePoi?.cityCode.isNotNullOrEmpty()) {
                    // The POI is captured now but applied only once resumed, along with the city
                    // check and the bubble refresh.
                    getLifecycleScope()?.launchWhenResumed {
                        startAddress = HitchRouteAddress().apply {
                            shortAddress = vehiclePoi?.shortAddr
                            longAddress = vehiclePoi?.longAddr
                            lat = vehiclePoi?.lat?.toString()
                            lon = vehiclePoi?.lon?.toString()
                            cityCode = vehiclePoi?.cityCode
                            cityName = vehiclePoi?.cityName
                            adCode = vehiclePoi?.adCode
                        }
                        findViewById<TextView>(R.id.tvStartAddressNew)?.formatAddressColor(
                            !isCurrentInCity(startAddress), startAddress?.cityName, startAddress?.shortAddress
                        )
                        findViewById<ImageView>(R.id.ivStartPointMainArrow)?.show()
                        checkMapCityChange()
                        setBubbleText()
                    }
                    return
                }
                startAddressStateNew = spotStat
                platformMap?.getAnchor()?.stopLoading()
                platformMap?.getAnchor()?.hideBubble()
                findViewById<TextView>(R.id.tvStartAddressNew)?.text = startAddressTextForFailure("获取失败，")
            }

            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION -> {
                startAddressStateNew = spotStat
                platformMap?.getAnchor()?.stopLoading()
                platformMap?.getAnchor()?.hideBubble()
                findViewById<TextView>(R.id.tvStartAddressNew)?.text = startAddressTextForFailure("定位权限未开启，")
            }

            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_FAIL -> {
                startAddressStateNew = spotStat
                platformMap?.getAnchor()?.stopLoading()
                platformMap?.getAnchor()?.hideBubble()
                findViewById<TextView>(R.id.tvStartAddressNew)?.text = startAddressTextForFailure("定位获取失败，")
            }

            else -> {
            }
        }
    }

    /**
     * Old-protocol counterpart of recommendSpotStatNew: stats 1, 4, 5, 10 and 11 mirror moving,
     * loading, success and the two failures. Unlike the new path, a stat 5 without a POI or city
     * code leaves the start text unchanged.
     */
    private fun recommendSpotStatOld(spotStat: IVRecommendSpotManager.AttachRecommendSpotStat) {
        getPoiSuccess = false
        when (spotStat.getStat()) {
            1 -> {
                startAddressState = spotStat.getStat()
                platformMap?.getAnchor()?.hideBubble()
                findViewById<TextView>(R.id.tvStartAddressNew)?.text =
                    context?.getString(R.string.hitch_start_location_loading)
                findViewById<ImageView>(R.id.ivStartPointMainArrow).hide()
                startAddress = null
            }

            4 -> {
                platformMap?.getAnchor()?.startLoading()
            }

            5 -> {
                if (spotStat.vehiclePoi?.shortAddr.isNotNullOrEmpty()) {
                    getPoiSuccess = true
                }
                startAddressState = spotStat.getStat()
                platformMap?.getAnchor()?.stopLoading()
                if (spotStat.vehiclePoi != null && spotStat.vehiclePoi?.cityCode != null) {
                    getLifecycleScope()?.launchWhenResumed {
                        val poi = spotStat.vehiclePoi
                        startAddress = HitchRouteAddress().apply {
                            shortAddress = poi?.shortAddr
                            longAddress = poi?.longAddr
                            lat = poi?.lat?.toString()
                            lon = poi?.lon?.toString()
                            cityCode = poi?.cityCode
                            cityName = poi?.cityName
                            adCode = poi?.adCode
                        }
                        findViewById<TextView>(R.id.tvStartAddressNew)?.formatAddressColor(
                            !isCurrentInCity(startAddress), startAddress?.cityName, startAddress?.shortAddress
                        )
                        findViewById<ImageView>(R.id.ivStartPointMainArrow)?.show()
                        checkMapCityChange()
                        setBubbleText()
                    }
                }
            }

            10 -> {
                startAddressState = spotStat.getStat()
                platformMap?.getAnchor()?.stopLoading()
                platformMap?.getAnchor()?.hideBubble()
                findViewById<TextView>(R.id.tvStartAddressNew)?.text = startAddressTextForFailure("定位权限未开启，")
            }

            11 -> {
                startAddressState = spotStat.getStat()
                platformMap?.getAnchor()?.stopLoading()
                platformMap?.getAnchor()?.hideBubble()
                findViewById<TextView>(R.id.tvStartAddressNew)?.text = startAddressTextForFailure("定位获取失败，")
            }
        }
    }

    /**
     * Tells whether the start point is still being chosen, reading the state of whichever protocol
     * the map uses.
     */
    private fun startAddressStateSwitch(): Boolean {
        return if (platformMap?.isNewRecommend() == true) {
            startAddressStateNew ==
                    HLRecommendUtil.convertToSpotStatus(IVRecommendSpotManager.AttachRecommendSpotStat.Stat_Map_Moving)
        } else {
            startAddressState == 1
        }
    }

    /**
     * Builds the failure text: the reason prefix in grey, followed by the "input start address"
     * prompt in blue bold.
     */
    private fun startAddressTextForFailure(reason: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        val reasonText = SpannableString(reason)
        reasonText.setSpan(
            ForegroundColorSpan(Color.parseColor("#879099")), 0, reasonText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(reasonText)
        val inputText = SpannableString(getViewString(R.string.hitch_please_input_start_address))
        inputText.setSpan(
            ForegroundColorSpan(Color.parseColor("#0088FF")), 0, inputText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        inputText.setSpan(StyleSpan(Typeface.BOLD), 0, inputText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(inputText)
        return builder
    }

    /**
     * Tip shown when the end address is tapped without a start point: "choosing" while the map is
     * still moving, otherwise "choose".
     */
    internal fun selectEndAddressTipMessage(): String {
        return if (startAddressStateSwitch()) {
            context.getString(R.string.hitch_choosing_start_address)
        } else {
            context.getString(R.string.hitch_choose_start_address)
        }
    }

    /**
     * Checks the same conditions again, so a call outside them does nothing. Example: centre lng
     * 121.4 and lat 31.2 add "&lon=121.4&lat=31.2", then "&destTip=" plus the current destination
     * text. The text is appended as is before the URI is parsed.
     */
    @Throws(URISyntaxException::class)
    internal fun startFusionHomeActivity() {
        if (fusionGray == FUSION_GRAY_NO_TAB && hitOptimizeMap()) {
            var url = "app://app.example/eco_pax_fusion_home?adsource=native_dc_qjgz_fusion"
            platformMap?.getVehicleMap()?.getCenter()?.let {
                url = "app://app.example/eco_pax_fusion_home?adsource=native_dc_qjgz_fusion&lon=" +
                        it.lng + "&lat=" + it.lat
            }
            val destTip = findViewById<TextView>(R.id.tvEndAddressRecommendNew).text
            val finalUrl = if (destTip != null) "$url&destTip=$destTip" else url
            context.startActivity(Intent.parseUri(finalUrl, Intent.URI_INTENT_SCHEME))
        }
    }

    /**
     * A hitch tab outside FUSION_GRAY_NO_TAB asks the presenter for a bubble, and the reply
     * arrives in the bubble callbacks. Hitch under no-tab and the taxi tab show the short address
     * at once. Any other tab does nothing.
     */
    internal fun setBubbleText() {
        when (currentBusinessType) {
            BUSINESS_TYPE_HITCH -> {
                if (fusionGray != FUSION_GRAY_NO_TAB) {
                    presenter?.requestAwarenessBubbleByPoi(BUSINESS_TYPE_HITCH, startAddress?.toVehiclePoi())
                    return
                }
            }

            BUSINESS_TYPE_TAXI -> {
            }

            else -> return
        }
        setBubbleTextAsShortAddress()
    }

    /**
     * The bubble is hidden whenever there is no short address or no anchor.
     */
    private fun setBubbleTextAsShortAddress() {
        var shown = false
        startAddress?.shortAddress?.let { shortAddress ->
            val bizType = if (currentBusinessType == BUSINESS_TYPE_TAXI) {
                BUBBLE_BUSINESS_TYPE_TAXI
            } else {
                BUBBLE_BUSINESS_TYPE_HITCH
            }
            platformMap?.getAnchor()?.bizType = bizType
            platformMap?.getAnchor()?.let {
                it.showBubble(shortAddress, "")
                shown = true
            }
        }
        if (!shown) {
            platformMap?.getAnchor()?.hideBubble()
        }
    }

    /**
     * The blue and red banners exclude each other: showing one hides and clears the other.
     */
    private fun showBlueBanner(bannerText: String?) {
        findViewById<TextView>(R.id.tvBlue)?.show()
        findViewById<TextView>(R.id.tvBlue)?.text = bannerText
        findViewById<TextView>(R.id.tvRed)?.hide()
        findViewById<TextView>(R.id.tvRed)?.text = null
    }

    private fun showRedBanner(bannerText: String?) {
        findViewById<TextView>(R.id.tvRed)?.show()
        findViewById<TextView>(R.id.tvRed)?.text = bannerText
        findViewById<TextView>(R.id.tvBlue)?.hide()
        findViewById<TextView>(R.id.tvBlue)?.text = null
    }

    /**
     * FUSION_GRAY_NO_TAB shows only the background image, loaded with Glide, and keeps the text
     * banner hidden. Other levels show a red banner when themeType is "2", otherwise a blue one.
     * The exposure is logged only for the text banner.
     */
    private fun updateBanner(banner: HomePagePlatformScenePerceptionBanner?) {
        bannerData = banner
        if (fusionGray == FUSION_GRAY_NO_TAB) {
            findViewById<FrameLayout>(R.id.flFusionBanner)?.hide()
            if (banner?.backgroundUrl.isNotNullOrEmpty()) {
                Glide.with(this).load(banner?.backgroundUrl)
                    .into(findViewById<ImageView>(R.id.ivMindEdc))
                findViewById<ImageView>(R.id.ivMindEdc)?.show()
                return
            }
            findViewById<ImageView>(R.id.ivMindEdc)?.hide()
        } else {
            findViewById<ImageView>(R.id.ivMindEdc)?.hide()
            if (banner?.title.isNotNullOrEmpty()) {
                if (banner?.themeType == "2") {
                    showRedBanner(banner?.title)
                } else {
                    showBlueBanner(banner?.title)
                }
                findViewById<FrameLayout>(R.id.flFusionBanner)?.show()
                ContextAwareUbt.exposeBanner()
                return
            }
            findViewById<FrameLayout>(R.id.flFusionBanner)?.hide()
        }
    }

    /**
     * Fusion configs take priority under FUSION_GRAY_NO_TAB. Otherwise the configs follow the tab.
     * With no data, or with an INIT tab, both are cleared.
     */
    private fun updateBannerAndCoupon() {
        val data = scenePerceptionData
        var banner: HomePagePlatformScenePerceptionBanner? = null
        var coupon: HomePagePlatformScenePerceptionCoupon? = null
        if (data != null) {
            if (fusionGray == FUSION_GRAY_NO_TAB) {
                banner = data.fusionBannerConfig
                coupon = data.fusionCouponConfig
            } else if (currentBusinessType == BUSINESS_TYPE_HITCH) {
                banner = data.hitchBannerConfig
                coupon = data.hitchCouponConfig
            } else if (currentBusinessType == BUSINESS_TYPE_TAXI) {
                banner = data.taxiBannerConfig
                coupon = data.taxiCouponConfig
            }
        }
        updateBanner(banner)
        updateCoupon(coupon)
    }

    /**
     * Before the map is initialised there is nothing to update. initPlatformMapTask pushes the
     * config itself.
     */
    private fun updateConfigInPlatformMap() {
        if (isInit) {
            platformMap?.updateConfig(getMapConfig())
        }
    }

    /**
     * Empty or missing promoText hides the coupon. An exposure is logged each time one is shown.
     */
    private fun updateCoupon(data: HomePagePlatformScenePerceptionCoupon?) {
        couponData = data
        if (data?.promoText.isNotNullOrEmpty()) {
            findViewById<TextView>(R.id.tvCoupon)?.text = data?.promoText
            findViewById<LinearLayout>(R.id.llCoupon)?.show()
            ContextAwareUbt.exposeCoupon(data?.promoText ?: "", fusionGray == FUSION_GRAY_NO_TAB, currentBusinessType)
        } else {
            findViewById<LinearLayout>(R.id.llCoupon)?.hide()
        }
    }

    /**
     * The second zoom button is hidden only under FUSION_GRAY_NO_TAB.
     */
    private fun updateImgMapZoom2Visible() {
        if (fusionGray == FUSION_GRAY_NO_TAB) {
            findViewById<ImageButton>(R.id.imgMapZoom2)?.hide()
        } else {
            findViewById<ImageButton>(R.id.imgMapZoom2)?.show()
        }
    }

    /**
     * Suspends until the POI page returns. A missing starter or result ends the call. A start
     * result becomes a HitchPlatformHomeEvent handled here. An end result is published here
     * through goToAggTaxiPublishActivity for taxi, or for hitch under gray 2 or 3; other hitch
     * results go to the publish event bus.
     */
    internal suspend fun selectAddress(
        searchName: String,
        searchHisInfo: SearchHisInfo?,
        isFrom: Boolean,
        poiType: Int,
    ) {
        // Without history info the search starts with empty city fields and 0.0 coordinates.
        val cityName = searchHisInfo?.cityName ?: ""
        val cityCode = searchHisInfo?.cityCode ?: ""
        val lat = searchHisInfo?.lat ?: 0.0
        val lng = searchHisInfo?.lng ?: 0.0
        val intent = poiPageStarter?.startForResult(
            2,
            "",
            searchName,
            cityName,
            cityCode,
            lat,
            lng,
            searchName,
            if (isFrom) 1 else 2,
            poiType,
            extraParams = PoiPageStarter.buildParams(
                "1",
                "1",
                if (isFrom) "1" else "2",
                if (currentBusinessType == BUSINESS_TYPE_HITCH) "1" else "2"
            )
        )
        val searchItem = intent?.getSerializableExtra("key.search.result") as? SearchResultItem ?: return

        // The map-pick flag defaults to true when the extra is missing.
        val isFromMap = intent.getBooleanExtra("key.search.is.from.map", true)
        if (isFrom) {
            Logger.debug(TAG, "onEvent")
            val event = HitchPlatformHomeEvent().apply {
                setSearchHisInfo(searchItem.toHisInfo())
                setFromMap(isFromMap)
            }
            onEvent(event)
        } else {
            Logger.debug(TAG, "PoiResultEvent")
            val event = PoiResultEvent().apply {
                // These parameters are not HitchContextAwareSearchParams, so
                // onEvent(PoiResultEvent) here would ignore the event unless
                // goToAggTaxiPublishActivity replaces them.
                val serializableParams = SerializableParams().apply {
                    startAddr = startAddress?.toSearchHisInfo()
                    searchType = SearchType.END.type
                    businessType = 1
                    sourceType = 21
                }
                serializableParam = serializableParams
                searchResult = searchItem
                fromMap = isFromMap
            }
            if (currentBusinessType == BUSINESS_TYPE_HITCH) {
                if (fusionGray == FUSION_GRAY_TAB_ALL || fusionGray == FUSION_GRAY_NO_TAB) {
                    goToAggTaxiPublishActivity(event)
                } else {
                    SearchAddressManager.getPublishEventBus().onEvent(event)
                }
            } else {
                goToAggTaxiPublishActivity(event)
            }
        }
    }

    /**
     * Swaps in HitchContextAwareSearchParams with the END search type, so the local onEvent
     * accepts the event and publishes.
     */
    private fun goToAggTaxiPublishActivity(event: PoiResultEvent) {
        val serializableParams = HitchContextAwareSearchParams().apply {
            searchType = SearchType.END.type
        }
        event.serializableParam = serializableParams
        Logger.debug(TAG, "PoiResultEvent -onEvent")
        onEvent(event)
    }

    /**
     * Nothing is loaded until privacy is agreed. A map that has already loaded is not posted
     * again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!PrivacyMeta.isAgreed(context)) {
            return
        }
        if (mapDidLoad) {
            return
        }
        postDelayed(initPlatformMapTask, DELAY_MILLIS_OF_LOAD_MAP)
    }

    /**
     * A pending map task is cancelled only while the map has not loaded yet.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mapDidLoad) {
            return
        }
        removeCallbacks(initPlatformMapTask)
    }

    /**
     * 页面切换:离开此页面
     */
    fun onFragmentHide() {
        // Cancels the pending refresh, stops location updates for this caller, records the hide
        // time and pauses the map fragment.
        mJob?.cancel()
        LocationManager.getInstance().stopLocation("ContextAware")
        Logger.debug(TAG, "onFragmentHide()")
        fragmentHideTime = System.currentTimeMillis()
        platformMap?.getVehicleMapFragment()?.onPause()
    }

    /**
     * Example: hidden at t=0 and shown at t=301000 ms gives more than 300000, so a refresh runs 3
     * s later. The hide time is reset to now, so another show within five minutes does not refresh
     * again. The map fragment is resumed in every case, except when the platformCityLatLng early
     * return is taken.
     */
    fun onFragmentShow() {
        Logger.debug(TAG, "onFragmentShow()")
        getLifecycleScope()?.launchWhenResumed {
            if (!isInitView) {
                initView()
                isInitView = true
            }
        }
        if (isInit) {
            if (platformCityLatLng != null) {
                Logger.debug(TAG, "onFragmentShow platformCityLatLng != null")
                return
            }
            // Recentres on the shared POI, when one exists, before the refresh check.
            val sharePoi = VehicleLocSync.getSharePoi(shareBiz)
            Logger.debug(TAG, "getSharePoi() it=$sharePoi")
            var moved = false
            if (sharePoi != null) {
                VehicleLocSync.saveSharePoi(shareBiz, sharePoi)
                platformMap?.let {
                    it.setCenterPoi(sharePoi, false)
                    moved = true
                }
            }
            if (!moved) {
                Logger.debug(TAG, "getSharePoi() it=null")
            }
            if (fragmentHideTime > 0 && (System.currentTimeMillis() - fragmentHideTime > REFRESH_LOCATION_TIME)) {
                fragmentHideTime = System.currentTimeMillis()
                mJob?.cancel()
                mJob = getLifecycleScope()?.launchWhenResumed {
                    delay(3000)
                    platformMap?.refreshLocation()
                }
            }
        }
        platformMap?.getVehicleMapFragment()?.onResume()
    }

    /**
     * The data is stored before checkCityChange, so a city change recomputes the gray from it. The
     * default tab is applied once resumed.
     */
    fun onRefresh(data: ContextAwareTabListEntity?) {
        Logger.debug(TAG, "onRefresh()")
        tabListEntity = data
        checkCityChange()
        getLifecycleScope()?.launchWhenResumed {
            setDefaultTab(data)
        }
    }

    /**
     * 释放资源
     */
    fun onDestroy() {
        // Unregisters from EventBus and clears the presenter. The fragment removal runs in a try,
        // and any exception is printed instead of propagating.
        Logger.debug(TAG, "onDestroy()")
        unregisterEventBus()
        presenter?.also {
            presenter = null
        }

        try {
            platformMap?.also { fragment ->
                getFragmentManager()?.beginTransaction()?.remove(fragment)?.commitNowAllowingStateLoss()
            }
            platformMap = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onGetDefaultTabFailed() {
    }

    override fun onGetDefaultTabSuccess(data: HomePagePaxDefaultTabRes) {
    }

    /**
     * On failure the bubble falls back to the short address.
     */
    override fun onGetHitchPassengerPlatformAwarenessBubbleFailed() {
        setBubbleTextAsShortAddress()
    }

    /**
     * The result is used only if the hitch tab is still selected. An empty formatted text falls
     * back to the short address.
     */
    override fun onGetHitchPassengerPlatformAwarenessBubbleSuccess(data: HitchPassengerPlatformAwarenessBubbleRes) {
        if (currentBusinessType == BUSINESS_TYPE_HITCH) {
            val bubbleText = formatBubbleColor(context, data.awarenessText, data.awarenessCount.toString())
            if (!TextUtils.isEmpty(bubbleText)) {
                platformMap?.getAnchor()?.bizType = BUBBLE_BUSINESS_TYPE_HITCH
                platformMap?.getAnchor()?.showBubble(bubbleText, "")
                return
            }
        }
        setBubbleTextAsShortAddress()
    }

    override fun onGetHitchPassengerPlatformAwarenessPromFailed() {
    }

    override fun onGetHitchPassengerPlatformAwarenessPromSuccess(data: HitchPassengerPlatformAwarenessPromRes) {
    }

    /**
     * Clears the cached result so the banner and coupon are hidden.
     */
    override fun onGetHomePagePlatformScenePerceptionFailed() {
        scenePerceptionData = null
        updateBannerAndCoupon()
    }

    /**
     * Stores the result and applies the configs for the current gray and tab.
     */
    override fun onGetHomePagePlatformScenePerceptionSuccess(data: HomePagePlatformScenePerceptionRes) {
        scenePerceptionData = data
        updateBannerAndCoupon()
    }

    override fun onGetTaxiPassengerPlatformAwarenessBubbleFailed() {
    }

    override fun onGetTaxiPassengerPlatformAwarenessBubbleSuccess(data: TaxiPassengerPlatformAwarenessBubbleRes) {
    }

    override fun onGetTaxiPassengerPlatformAwarenessPromFailed() {
    }

    override fun onGetTaxiPassengerPlatformAwarenessPromSuccess(data: TaxiPassengerPlatformAwarenessPromRes) {
    }

    /**
     * Start-point result from search. History info is converted into startAddress, and the map
     * recentres with the negation of isFromMap as the second argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchPlatformHomeEvent) {
        val address = event.getSearchHisInfo()
        if (address != null) {
            this.startAddress = SearchAddressManager.hisInfoToRouteAddress(address)
            platformMap?.setCenterPoi(this.startAddress?.toVehiclePoi(), !event.isFromMap())
        }
    }

    /**
     * Handles only events carrying HitchContextAwareSearchParams. START replaces startAddress and
     * recentres the map. END needs a start point with non-blank lat and lon, then publishes
     * through the eco-pax service. fusionType is 1 for gray 1; 2 on hitch or 1 on taxi for gray 2;
     * 3 for gray 3; and 0 otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PoiResultEvent) {
        val serializableParams = event.serializableParam
        if (serializableParams == null || serializableParams !is HitchContextAwareSearchParams) {
            return
        }
        when (serializableParams.searchType) {
            SearchType.START.type -> {
                val address = HitchRouteAddress()
                address.shortAddress = event.searchResult?.name
                address.longAddress = event.searchResult?.address
                address.lat = event.searchResult?.lat
                address.lon = event.searchResult?.lng
                address.cityCode = event.searchResult?.cityCode
                address.cityName = event.searchResult?.cityName
                address.adCode = event.searchResult?.adCode
                address.poiId = event.searchResult?.poiId
                address.recommend = event.searchResult?.recommend ?: false
                address.addrType = event.searchResult?.addrType ?: 0
                address.poiType = event.searchResult?.type?.toString() ?: ""
                this.startAddress = address
                platformMap?.setCenterPoi(address.toVehiclePoi(), false)
            }

            SearchType.END.type -> {
                val searchResult = event.searchResult
                val context = context ?: return
                if (startAddress?.lat.isNullOrBlank()) return
                if (startAddress?.lon.isNullOrBlank()) return

                var fusionType = 0
                when (fusionGray) {
                    FUSION_GRAY_TAB_TAXI -> {
                        fusionType = 1
                    }
                    FUSION_GRAY_TAB_ALL -> {
                        fusionType = if (currentBusinessType == BUSINESS_TYPE_HITCH) 2 else 1
                    }
                    FUSION_GRAY_NO_TAB -> {
                        fusionType = 3
                    }
                }

                val service = EcoPaxServiceManager.getInstance().getMethodService()
                service.aggPublish(context, AggPublishEntity().apply {
                    startLon = startAddress?.lon ?: ""
                    startLat = startAddress?.lat ?: ""
                    startLongAddr = startAddress?.longAddress ?: ""
                    startShortAddr = startAddress?.shortAddress ?: ""
                    startCityCode = startAddress?.cityCode ?: ""
                    startCityName = startAddress?.cityName ?: ""
                    startAdCode = startAddress?.adCode ?: ""
                    startPoiId = startAddress?.poiId ?: ""
                    startPoiType = startAddress?.poiType ?: ""
                    startRecommend = startAddress?.recommend ?: false
                    startAddrType = startAddress?.addrType ?: 0
                    startSource = 0
                    startStreetInfo = ""
                    endLon = searchResult?.lng ?: ""
                    endLat = searchResult?.lat ?: ""
                    endLongAddr = searchResult?.address ?: ""
                    endShortAddr = searchResult?.name ?: ""
                    endCityCode = searchResult?.cityCode ?: ""
                    endCityName = searchResult?.cityName ?: ""
                    endAdCode = searchResult?.adCode ?: ""
                    endPoiId = searchResult?.poiId ?: ""
                    endPoiType = searchResult?.type?.toString() ?: ""
                    endRecommend = searchResult?.recommend ?: false
                    endAddrType = searchResult?.addrType ?: 0
                    endSource = 0
                    endStreetInfo = ""
                    // The ad source records whether the user ever clicked a tab.
                    adSource = if (hasClickedTab) {
                        "native_dc_qjgz_dianji"
                    } else {
                        "native_dc_qjgz_ziran"
                    }
                    // The business type is always BUSINESS_GREY_AGG_TAXI here, whichever tab was
                    // selected.
                    businessType = BUSINESS_GREY_AGG_TAXI
                    fusionAbType = fusionGray
                    this.fusionType = fusionType
                    externalCouponInfo = couponData?.promoText
                })
            }
        }
    }

    /**
     * 地图准备完毕的回调
     */
    interface OnRefreshCompleteListener {
        /**
         * Called on each emission of the map-loaded data registered in initPlatformMapTask.
         */
        fun onRefreshCompleted()
    }
}
