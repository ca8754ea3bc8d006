/*
 * Drives a home-page card with a small map, start and destination rows, an optional taxi/hitch tab
 * switch, a bubble over the map anchor and an ad view. Once the fragment is resumed, the click
 * handlers are wired and a delayed task attaches PlatformMapFragment, whose recommend-spot states
 * fill startAddress. onRefresh stores the tab data and asks the presenter for a default tab; the
 * presenter's View callbacks then run setBusinessType and loadData, which settle
 * currentBusinessType and request bubbles and promotions. Picks from the POI page return through
 * selectAddress into the onEvent handlers, which either move the map centre or publish an order.
 * isInit must be true before bubble requests and map config updates take effect.
 */
package com.cytavel.hitch.business.contextaware.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.amap.api.location.AMapLocation
import com.amap.api.maps.LocationSource
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.contextaware.model.ContextAwareTabListEntity
import com.cytavel.hitch.business.contextaware.model.HitchContextAwareSearchParams
import com.cytavel.hitch.business.contextaware.model.HitchPassengerPlatformAwarenessBubbleRes
import com.cytavel.hitch.business.contextaware.model.HitchPassengerPlatformAwarenessPromRes
import com.cytavel.hitch.business.contextaware.model.HomePagePaxDefaultTabRes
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
import com.cytavel.hitchplatform.utils.getColorCompat
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.hitchplatform.widget.ShadowRelativeLayout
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
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.ecopax.EcoPaxServiceManager
import com.cytavel.routerprotocol.service.ecopax.services.model.AggPublishEntity
import com.cytavel.ui.selectable.HMUISelectableLinearLayout
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.recommend.IVRecommendSpotManager
import com.cytavel.vehicleplatform.utils.dp2px
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements ContextAwareViewPresenter.View, so the presenter reports default tab, bubble and
 * promotion results through the onGet… callbacks below. Most state is plain mutable fields touched
 * only from the main thread: UI callbacks, LiveData observers, lifecycleScope and MAIN-mode event
 * bus subscribers.
 */
class ContextAwareFragment : BaseFragment(), ContextAwareViewPresenter.View {
    var preCityCode = ""
    /**
     * BUSINESS_TYPE_INIT (-1) until loadData or onGetDefaultTabSuccess picks a type. After that it
     * is normally BUSINESS_TYPE_HITCH or BUSINESS_TYPE_TAXI, and it drives the map bizName, the
     * picker poiType and where map zoom navigates.
     */
    var currentBusinessType = -1
    var presenter: ContextAwareViewPresenterImpl? = null
    /**
     * Besides marking map attachment, it gates bubble requests in setBusinessType,
     * updateConfigInPlatformMap and the recentre/refresh branch of onFragmentShow.
     */
    var isInit = false // 地图初始化后 isInit=true
    var platformMap: PlatformMapFragment? = null
    /**
     * Read only in onFragmentShow, where a non-null value makes it return before the shared-point
     * recentre, the stale-location refresh and the map's onResume call.
     */
    var platformCityLatLng: VehicleLatLng? = null

    /**
     * Type resolved by the last setDefaultTab call (possibly -1), sent with the default-tab
     * request.
     */
    private var lastedBusinessType = -1

    /**
     * Mirrors the last recommend-spot code handled: 0 before the map is attached, then 1, 5, 10 or
     * 11. Only value 1 is checked, by selectEndAddressTipMessage, to choose which tip to show.
     */
    private var startAddressState = 0   // 起点地址的定位状态

    /**
     * Null while the location is loading. It is set by a successful recommend-spot result, by
     * either onEvent handler, or by a START pick. The destination row and the order publish both
     * refuse to proceed without it.
     */
    var startAddress: HitchRouteAddress? = null
    /**
     * Becomes true on the first tab click and is never reset here. It is passed to the tab
     * exposure report and selects the adSource text in the taxi publish.
     */
    private var hasClickedTab = false

    var viewStyleType: HomeViewStyleEnum? = null

    /**
     * Built at most once, on first access, and only when the context is an AppCompatActivity. If
     * it is first read while the context is null or of another type, it stays null and
     * initPlatformCityMonitor observes nothing.
     */
    private val platformCityMonitor : PlatformCityMonitorNew? by lazy {
        if (context == null) {
            null
        } else {
            if (context is AppCompatActivity) {
                PlatformCityMonitorNew(context as AppCompatActivity)
            } else {
                null
            }

        }
    }

    /**
     * Fetched once on first use. Its cityCode goes into the default-tab request, with "" when the
     * service or the info is missing.
     */
    private val localCityInfo : LocalCityInfo? by lazy {
        HelloRouter.getService(ILocalCityInfoService::class.java)?.getLocalCityInfo(context)
    }

    /**
     * Callback used by refreshTheMapLocation. While a coroutine is waiting on mContinuation, it
     * resolves the wait with the first fix that passes the quality check, and lower-quality fixes
     * leave the session running. If no one is waiting, any callback detaches it and stops the
     * "ContextAware" session. It is lazy so the instance removed is the same one that was added.
     */
    private val mOnLocationChangedListener: LocationSource.OnLocationChangedListener by lazy {
        LocationSource.OnLocationChangedListener { aMapLocation ->
            val retry = mContinuation
            if (retry != null && retry.isActive) {
                (aMapLocation as? AMapLocation)?.let { aMap ->
                    //定位优质时停止定位
                    if (aMap.trustedLevel <= 2 && aMap.locationType != 9) {
                        LocationManager.getInstance().removeOnLocationChangedListener(mOnLocationChangedListener)
                        LocationManager.getInstance().stopLocation("ContextAware")
                        // The field is cleared right after resuming, so a later callback reaches
                        // the detach branch instead of resuming an already resumed continuation,
                        // which would throw.
                        mContinuation?.resumeWith(Result.success(aMap))
                        mContinuation = null
                    }
                }
                return@OnLocationChangedListener
            }
            // Reached when the wait was cancelled or already satisfied, so the listener cleans
            // itself up on its next callback.
            LocationManager.getInstance().removeOnLocationChangedListener(mOnLocationChangedListener)
            LocationManager.getInstance().stopLocation("ContextAware")
        }

    }

    /**
     * The pending wait from refreshTheMapLocation. It is cleared after a successful resume and
     * cancelled and cleared in onFragmentHide.
     */
    private var mContinuation: CancellableContinuation<AMapLocation>? = null
    /**
     * Delayed map refresh scheduled by onFragmentShow. It is cancelled before a new one is
     * scheduled and when the fragment is hidden.
     */
    private var mJob: Job? = null

    /**
     * bizName：顺风车为 1，打车为 2
     */
    private fun getMapConfig(): IVRecommendSpotManager.Config {
        val config = IVRecommendSpotManager.Config()
        config.bizName = when(currentBusinessType){
            BUSINESS_TYPE_HITCH -> "1"
            BUSINESS_TYPE_TAXI -> "2"
            else -> ""
        }
        return config
    }

    /**
     * Recomputed by every loadData from the tab data. It controls whether the tab bar is shown and
     * how a promotion failure is rendered.
     */
    var isContainsTaxiBiz = false
    /**
     * 0 until the first hide. onFragmentHide stamps it and onFragmentShow compares it against
     * REFRESH_LOCATION_TIME.
     */
    private var fragmentHideTime = 0L

    fun getIsContainsTaxiBiz(): Boolean = isContainsTaxiBiz

    companion object {
        /**
         * Key under which VehicleLocSync stores the point that onFragmentShow recentres on.
         */
        const val shareBiz = "new_platform_hitch"
        const val BUSINESS_TYPE_TAXI = 24
        const val BUSINESS_TYPE_HITCH = 6

        /**
         * Means "no type chosen yet"; getCacheBusinessTypeAndSave replaces it with a stored tab
         * when it can.
         */
        const val BUSINESS_TYPE_INIT = -1

        /**
         * Used for taxi both as the POI picker poiType and as the publish businessType.
         */
        const val BUSINESS_GREY_AGG_TAXI = 9

        /**
         * Delay before the map attach task first runs, and the retry interval while the fragment
         * is not yet added.
         */
        const val DELAY_MILLIS_OF_LOAD_MAP = 400L

        // 拿到基础地址信息后，判断重新刷新地址时间，如果在此时间点存在，则重新刷新地址
        const val REFRESH_LOCATION_TIME = 5 * 60 * 1000L

        /**
         * Log tag for every Logger call in this class.
         */
        const val TAG = "ContextAwareFragment"

    }

    /**
     * Attaches the map once the fragment is added, reposting itself every 400 ms until then. The
     * lazy property keeps a single instance, so onDestroyView can remove exactly what was posted.
     */
    private val initPlatformMapTask: Runnable by lazy {
        object : Runnable {
            override fun run() {
                if (!isAdded) {
                    handler.postDelayed(this, DELAY_MILLIS_OF_LOAD_MAP)
                    return
                }
                // Set before the map exists so that the updateConfigInPlatformMap call at the end
                // of this run is not skipped.
                isInit = true
                platformMap = PlatformMapFragment().apply {
                    arguments = Bundle().apply {
                        // The config reflects currentBusinessType at the moment this task runs.
                        // Later tab changes reach the map through updateConfigInPlatformMap.
                        putSerializable("key_map_config", getMapConfig())
                    }
                }
                childFragmentManager.beginTransaction()
                    .replace(R.id.vgPlatformMapFragment, platformMap!!)
                    .commitNowAllowingStateLoss()
                // Starts in the loading state, so a destination tap before any fix shows the
                // "choosing start address" tip.
                startAddressState = 1
                view?.findViewById<TextView>(R.id.tvStartAddressNew)?.text =
                    context?.getString(R.string.hitch_start_location_loading)
                view?.findViewById<ImageView>(R.id.ivStartPointMainArrow)?.hide()
                // Each map-loaded emission notifies the refresh listener. The fragment is the
                // lifecycle owner, so observation stops when it is destroyed.
                platformMap?.getVehicleMap()?.getMapLoadedData()?.observe(this@ContextAwareFragment) {
                    onRefreshCompleteListener?.onRefreshCompleted()
                }
                // Codes not handled below (for example 2 or 3) are ignored. Codes 1, 5, 10 and 11
                // are recorded in startAddressState, while code 4 only starts the anchor loading
                // animation.
                platformMap?.setRecommendSpotListener { stat ->
                    when (stat.code) {
                        // 地址加载中
                        1 -> {
                            startAddressState = stat.code
                            platformMap?.getAnchor()?.hideBubble()
                            mRootView.findViewById<TextView>(R.id.tvStartAddressNew)?.text =
                                context?.getString(R.string.hitch_start_location_loading)
                            mRootView.findViewById<ImageView>(R.id.ivStartPointMainArrow).hide()
                            // Clearing the address makes destination taps show the tip and makes
                            // the bubble failure handlers hide the bubble.
                            startAddress = null
                        }
                        // 请求地址中
                        4 -> {
                            platformMap?.getAnchor()?.startLoading()
                        }
                        // 定位成功
                        5 -> {
                            startAddressState = stat.code
                            Logger.debug(TAG,"poi=${JsonUtils.toJson(stat.vehiclePoi)}")
                            val vehiclePoi = stat.vehiclePoi
                            platformMap?.getAnchor()?.stopLoading()
                            // A fix without a cityCode still records state 5 and stops the anchor
                            // loading. The text stays on "loading" and startAddress is left
                            // unchanged, which is null after a preceding code 1.
                            if (vehiclePoi != null && vehiclePoi.cityCode != null) {
                                // The UI update and the tab re-run wait until the fragment is
                                // resumed.
                                lifecycleScope.launchWhenResumed {
                                    val address = HitchRouteAddress().apply {
                                        shortAddress = vehiclePoi.shortAddr
                                        longAddress = vehiclePoi.address
                                        lat = vehiclePoi.lat.toString()
                                        lon = vehiclePoi.lon.toString()
                                        cityCode = vehiclePoi.cityCode
                                        cityName = vehiclePoi.cityName
                                        adCode = vehiclePoi.adCode
                                        poiId = vehiclePoi.poiId
                                    }
                                    startAddress = address
                                    view?.findViewById<TextView>(R.id.tvStartAddressNew)?.let {
                                        // The result is cross-city when its cityCode differs from
                                        // LocationManager's current city code; only then is the
                                        // city name prefixed.
                                        formatAddressColor(it, !isCurrentInCity(address), address.cityName, address.shortAddress)
                                    }
                                    view?.findViewById<ImageView>(R.id.ivStartPointMainArrow)?.show()
                                    // Re-running tab selection sends new bubble requests that
                                    // carry the freshly resolved start address.
                                    setDefaultTab(tabListData)
                                }
                            }
                        }
                        // 没有定位权限
                        10 -> {

                            startAddressState = stat.code
                            platformMap?.getAnchor()?.stopLoading()
                            platformMap?.getAnchor()?.hideBubble()
                            view?.findViewById<TextView>(R.id.tvStartAddressNew)?.apply {
                                // The failure text is this grey message followed by the blue, bold
                                // "please input start address" prompt.
                                val message = "定位权限未开启，"
                                text = startAddressTextForFailure(message)
                            }
                        }
                        // 定位失败
                        11 -> {

                            startAddressState = stat.code
                            platformMap?.getAnchor()?.stopLoading()
                            platformMap?.getAnchor()?.hideBubble()
                            view?.findViewById<TextView>(R.id.tvStartAddressNew)?.apply {
                                val message = "定位获取失败，"
                                text = startAddressTextForFailure(message)
                            }
                        }
                    }
                }
                // Reports a map drag only when a single-pointer move happened between ACTION_DOWN
                // and ACTION_UP. Multi-pointer moves such as pinches do not set the flag, and
                // ACTION_CANCEL discards it.
                platformMap?.getTouchEventLiveData()?.observe(this@ContextAwareFragment) { motionEvent ->
                    when (motionEvent.action) {
                        MotionEvent.ACTION_DOWN -> {
                            hasMovedMap = false
                        }
                        MotionEvent.ACTION_MOVE -> {
                            if (motionEvent.pointerCount == 1) {
                                hasMovedMap = true
                            }
                        }
                        MotionEvent.ACTION_UP -> {
                            if (hasMovedMap) {
                                ContextAwareUbt.dragMap()
                            }
                            hasMovedMap = false
                        }
                        MotionEvent.ACTION_CANCEL -> {
                            hasMovedMap = false
                        }
                    }
                }

                // Pushes the current config once more, now that isInit is true and the map exists.
                updateConfigInPlatformMap()
            }
        }
    }


    /**
     * Set only by the touch observer above, and reset on down, up and cancel.
     */
    private var hasMovedMap = false
    /**
     * Invoked on every map-loaded emission; it is not cleared by this class.
     */
    var onRefreshCompleteListener: OnRefreshCompleteListener? = null

    interface OnRefreshCompleteListener {
        fun onRefreshCompleted()
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_platform_pax_publish_map_view
    }

    /**
     * Only creates the presenter on lifecycleScope. Views are wired later by the private
     * initView(), after the fragment resumes.
     */
    override fun initView(
        rootView: View,
        savedInstanceState: Bundle?
    ) {
        presenter = ContextAwareViewPresenterImpl(context, this, lifecycleScope)
        setPresenter(presenter)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.debug(TAG,"onActivityCreated()")
        // Registered here and unregistered in onDestroy, so both onEvent subscribers keep
        // receiving events across view re-creation.
        registerEventBus()
        // Runs at most once per launch, the first time the fragment reaches RESUMED.
        lifecycleScope.launchWhenResumed {
            initView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug(TAG,"onDestroy()")
        // Resetting isHasLoaded lets the next getDefaultTab call send a request again.
        tabListData = null
        isHasLoaded = false
        unregisterEventBus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a pending or reposting map attach task from touching a view that no longer exists.
        handler.removeCallbacks(initPlatformMapTask)
        Logger.debug(TAG,"onDestroyView()")
    }

    /**
     * The POI starter is built first because both address rows use it. The map attach is only
     * scheduled here and runs at least 400 ms later.
     */
    private fun initView() {
        initPoiStarter()

        initFragment()
        initPlatformCityMonitor()

        val nestedMapConstraintLayout = mRootView.findViewById<NestedMapConstraintLayout>(R.id.cusConstraintLayout)
        nestedMapConstraintLayout?.init(mRootView.parent)

        mRootView.findViewById<TextView>(R.id.tvStartAddressNew).maxWidth =
            ScreenUtils.getScreenWidth(context) - dp2px(115)
        mRootView.findViewById<HMUISelectableLinearLayout>(R.id.rlStartAddressNew)
            ?.setOnClickListener { clickedView ->
                throttleClick(1000L) {
                    clickStartAddressNew(clickedView.context)
                }
            }

        mRootView.findViewById<TextView>(R.id.tvEndAddressRecommendNew).paint.isFakeBoldText = true
        mRootView.findViewById<LinearLayout>(R.id.rlEndAddressNew)?.setOnClickListener { clickedView ->
            throttleClick(1000L) {
                // Without a start address, only the tip is shown and nothing is opened. The tip
                // depends on startAddressState.
                if (startAddress == null) {
                    Toast.makeText(clickedView.context, selectEndAddressTipMessage(), Toast.LENGTH_SHORT).show()
                }

                val info = startAddress?.toSearchHisInfo()
                if (startAddress != null) {
                    // Hitch opens the picker with poiType 1 and taxi with 9. Any other type,
                    // including -1, only logs an error.
                    when (currentBusinessType) {
                        BUSINESS_TYPE_HITCH -> {
                            lifecycleScope.launchWhenResumed {
                                selectAddress("", info, false, 1)
                            }
                        }
                        BUSINESS_TYPE_TAXI -> {
                            lifecycleScope.launchWhenResumed {
                                selectAddress("", info, false, BUSINESS_GREY_AGG_TAXI)
                            }
                        }
                        else -> {
                            Logger.error(TAG,"rlEndAddressNew.click currentBusinessType=$currentBusinessType")
                        }
                    }
                }
            }
        }
        mRootView.findViewById<ImageView>(R.id.imgMapZoom)?.setOnClickListener {
            mapZoom()
        }
        mRootView.findViewById<ImageButton>(R.id.imgMapZoom2)?.setOnClickListener {
            mapZoom()
        }
        mRootView.findViewById<ImageView>(R.id.imgLocation)?.setOnClickListener {
            reLocation()
        }
        mRootView.findViewById<ImageButton>(R.id.imgLocation2)?.setOnClickListener {
            reLocation()
        }

        // Only the 3.0 home style resizes and restyles the card. Each cast assumes the view's
        // parent layout type, and a mismatch throws ClassCastException.
        if (viewStyleType == HomeViewStyleEnum.HomepageStyle3_0) {
            context?.let { ctx ->
                mRootView.findViewById<ShadowRelativeLayout>(R.id.vgSceneAware)?.let { layout ->
                    layout.layoutParams = (layout.layoutParams as ConstraintLayout.LayoutParams).apply {
                        height = DeviceUtil.dp2px(ctx, 265.0f)
                        topMargin = DeviceUtil.dp2px(ctx, 4.0f)
                    }
                }

                mRootView.findViewById<View>(R.id.vgMarginSpace)?.let { view ->
                    view.layoutParams = (view.layoutParams as RelativeLayout.LayoutParams).apply {
                        height = DeviceUtil.dp2px(ctx, 32.0f)
                    }
                }

                mRootView.findViewById<ConstraintLayout>(R.id.vgTabLayout)?.let { layout ->
                    layout.layoutParams = (layout.layoutParams as RelativeLayout.LayoutParams).apply {
                        height = DeviceUtil.dp2px(ctx, 44.0f)
                    }
                }

                mRootView.findViewById<HMUISelectableLinearLayout>(R.id.rlStartAddressNew)?.let { layout ->
                    layout.layoutParams = (layout.layoutParams as LinearLayout.LayoutParams).apply {
                        height = DeviceUtil.dp2px(ctx, 44f)
                    }
                }

                mRootView.findViewById<LinearLayout>(R.id.rlEndAddressNew)?.let { layout ->
                    layout.layoutParams = (layout.layoutParams as LinearLayout.LayoutParams).apply {
                        height = DeviceUtil.dp2px(ctx, 44f)
                    }
                }

                mRootView.findViewById<ShadowRelativeLayout>(R.id.vgSceneAware)?.let {
                    it.setRadius(DeviceUtil.dp2px(ctx, 12.0f).toFloat())
                    it.elevation = DeviceUtil.dp2px(ctx, 5.0f).toFloat()
                }

                mRootView.findViewById<ShadowLinearLayout>(R.id.llPlatformPaxPublishNew)?.let {
                    it.setRadius(DeviceUtil.dp2px(ctx, 12.0f))
                }

                mRootView.findViewById<NestedMapConstraintLayout>(R.id.cusConstraintLayout)?.let {
                    it.setRadius(DeviceUtil.dp2px(ctx, 14.0f))
                }

                mRootView.findViewById<ContextAwareAdView>(R.id.hitchAdView)?.let { layout ->
                    layout.layoutParams = (layout.layoutParams as RelativeLayout.LayoutParams).apply {
                        leftMargin = DeviceUtil.dp2px(ctx, 3f)
                    }
                }
            }

            mRootView.findViewById<ConstraintLayout>(R.id.vgTabLayout)?.setBackgroundColor(Color.parseColor("#E4ECF2"))
            mRootView.findViewById<LinearLayout>(R.id.rlEndAddressNew)?.setBackgroundResource(R.drawable.hitch_shape_radius_8_solid_80e4ecf2)
            mRootView.findViewById<ShadowRelativeLayout>(R.id.vgFrontLayout)?.setBackgroundResource(R.drawable.hitch_shape_radius_12_stroke_3_ffffff)

            // This style shows sllFloat and hides imgMapZoom and imgLocation. The ImageButton
            // variants imgMapZoom2 and imgLocation2 are bound to the same zoom and relocate
            // actions above.
            mRootView.findViewById<ShadowLinearLayout>(R.id.sllFloat)?.show()
            mRootView.findViewById<ImageView>(R.id.imgMapZoom)?.hide()
            mRootView.findViewById<ImageView>(R.id.imgLocation)?.hide()

            mRootView.findViewById<ContextAwareAdView>(R.id.hitchAdView)?.adjustStyle()
        }
    }

    /**
     * isHasLoaded limits this to one request until onDestroy resets it, even if onRefresh is
     * called again. The cast assumes mActivity is set.
     */
    private fun getDefaultTab() {
        if (!isHasLoaded) {
            isHasLoaded = true
            presenter?.requestDefaultTab(
                mActivity as Context,
                lastedBusinessType,
                localCityInfo?.cityCode ?: ""
            )
        }
    }

    /**
     * 点击切换业务
     */
    private fun loadData(
        data: ContextAwareTabListEntity?,
        businessType: Int,
        isNeedSaveId: Boolean = false,
        animation: Boolean? = false
    ) {
        isContainsTaxiBiz = data?.containsTaxiBiz() ?: false
        mRootView.findViewById<ContextAwareAdView>(R.id.hitchAdView).setContainsTaxiBiz(isContainsTaxiBiz)
        // For example, with no taxi business this always yields BUSINESS_TYPE_HITCH, whatever
        // businessType was requested.
        currentBusinessType = getCacheBusinessTypeAndSave(businessType, isContainsTaxiBiz, isNeedSaveId)

        // 包含打车业务时展示业务 tab，否则隐藏
        if (isContainsTaxiBiz) {
            mRootView.findViewById<View>(R.id.vgMarginSpace).visibility = View.VISIBLE
            mRootView.findViewById<ConstraintLayout>(R.id.vgTabLayout).visibility = View.VISIBLE

            // The map area is 180 dp tall with the tab bar and 230 dp without it.
            mRootView.findViewById<NestedMapConstraintLayout>(R.id.cusConstraintLayout)?.layoutParams?.height = dp2px(180)
            // Slides the tab indicator images; before layout, both widths are 0 and nothing moves.
            switchTab(currentBusinessType, animation)
            if (currentBusinessType == BUSINESS_TYPE_TAXI) {
                mRootView.findViewById<TextView>(R.id.tvTabLayoutLeft).textSize = 16f
                mRootView.findViewById<TextView>(R.id.tvTabLayoutLeft).typeface = Typeface.DEFAULT_BOLD
                mRootView.findViewById<TextView>(R.id.tvTabLayoutRight).textSize = 14f
                mRootView.findViewById<TextView>(R.id.tvTabLayoutRight).typeface = Typeface.DEFAULT
                mRootView.findViewById<TextView>(R.id.tvEndAddressRecommendNew).text = context?.resources?.getString(R.string.hitch_to_where_v2)

                if (viewStyleType == HomeViewStyleEnum.HomepageStyle3_0) {
                    mRootView.findViewById<TextView>(R.id.tvTabLayoutLeft)?.setTextColor(Color.parseColor("#0088FF"))
                    mRootView.findViewById<TextView>(R.id.tvTabLayoutRight)?.setTextColor(Color.parseColor("#FF242729"))
                }

            } else {
                mRootView.findViewById<TextView>(R.id.tvTabLayoutLeft).textSize = 14f
                mRootView.findViewById<TextView>(R.id.tvTabLayoutLeft).typeface = Typeface.DEFAULT
                mRootView.findViewById<TextView>(R.id.tvTabLayoutRight).textSize = 16f
                mRootView.findViewById<TextView>(R.id.tvTabLayoutRight).typeface = Typeface.DEFAULT_BOLD
                mRootView.findViewById<TextView>(R.id.tvEndAddressRecommendNew).text = context?.resources?.getString(R.string.please_input_destination)

                if (viewStyleType == HomeViewStyleEnum.HomepageStyle3_0) {
                    mRootView.findViewById<TextView>(R.id.tvTabLayoutLeft)?.setTextColor(Color.parseColor("#FF242729"))
                    mRootView.findViewById<TextView>(R.id.tvTabLayoutRight)?.setTextColor(Color.parseColor("#0088FF"))
                }
            }

            ContextAwareUbt.exposeTab(currentBusinessType, hasClickedTab)


            mRootView.findViewById<RelativeLayout>(R.id.vgTabLayoutLeft).setOnClickListener {
                hasClickedTab = true

                // Passing true for isNeedSaveId stores the choice in HitchSp, so
                // getCacheBusinessTypeAndSave can restore it when the type is -1.
                loadData(data, BUSINESS_TYPE_TAXI, true, true)
                presenter?.requestAwarenessBubble(BUSINESS_TYPE_TAXI,startAddress?.cityCode,startAddress?.adCode,startAddress?.lon,startAddress?.lat)
                // Called right after the request so the start address's short name shows as the
                // bubble at once. A later success callback can replace it.
                onGetTaxiPassengerPlatformAwarenessBubbleFailed()
                ContextAwareUbt.clickTab(BUSINESS_TYPE_TAXI)
                updateConfigInPlatformMap()
            }

            mRootView.findViewById<RelativeLayout>(R.id.vgTabLayoutRight).setOnClickListener {
                hasClickedTab = true

                loadData(data, BUSINESS_TYPE_HITCH, true, true)
                presenter?.requestAwarenessBubble(BUSINESS_TYPE_HITCH,startAddress?.cityCode,startAddress?.adCode,startAddress?.lon,startAddress?.lat)
                // Hitch also requests a bubble by POI, which taxi does not.
                presenter?.requestAwarenessBubbleByPoi(BUSINESS_TYPE_HITCH,startAddress?.toVehiclePoi())
                ContextAwareUbt.clickTab(BUSINESS_TYPE_HITCH)
                updateConfigInPlatformMap()
            }
        } else {
            mRootView.findViewById<NestedMapConstraintLayout>(R.id.cusConstraintLayout).layoutParams.height = dp2px(230)
            mRootView.findViewById<View>(R.id.vgMarginSpace).visibility = View.GONE
            mRootView.findViewById<ConstraintLayout>(R.id.vgTabLayout).visibility = View.GONE
            mRootView.findViewById<TextView>(R.id.tvEndAddressRecommendNew).text =
                context?.resources?.getString(R.string.please_input_destination)
        }
    }

    /**
     * Turns the count into a highlighted span. An empty formatted result falls back to showing the
     * start address.
     */
    override fun onGetHitchPassengerPlatformAwarenessBubbleSuccess(data: HitchPassengerPlatformAwarenessBubbleRes) {
        val sequence = formatBubbleColor(context, data.awarenessText, data.awarenessCount.toString())
        if (!TextUtils.isEmpty(sequence)) {
            platformMap?.getAnchor()?.showBubble(sequence, "")
        } else {
            onGetHitchPassengerPlatformAwarenessBubbleFailed()
        }
    }

    override fun onGetHitchPassengerPlatformAwarenessBubbleFailed() {
        // With no start address, the bubble is hidden and nothing else happens.
        val start = startAddress ?: let {
            platformMap?.getAnchor()?.hideBubble()
            return
        }

        start.shortAddress?.let {
            platformMap?.getAnchor()?.showBubble(it, "")
        } ?: let {
            platformMap?.getAnchor()?.hideBubble()
        }
    }

    /**
     * Same as the hitch case, but also reports the exposure with greyResult and the count.
     */
    override fun onGetTaxiPassengerPlatformAwarenessBubbleSuccess(data: TaxiPassengerPlatformAwarenessBubbleRes) {
        val sequence = formatBubbleColor(context, data.awarenessText, data.awarenessCount.toString())
        if (!TextUtils.isEmpty(sequence)) {
            platformMap?.getAnchor()?.showBubble(sequence, "")
            ContextAwareUbt.exposeBubble(this@ContextAwareFragment.currentBusinessType,data.greyResult , data.awarenessCount.toString() )
        } else {
            onGetTaxiPassengerPlatformAwarenessBubbleFailed()
        }
    }

    override fun onGetTaxiPassengerPlatformAwarenessBubbleFailed() {
        val start = startAddress ?: let {
            platformMap?.getAnchor()?.hideBubble()
            return
        }
        start.shortAddress?.let {
            platformMap?.getAnchor()?.showBubble(it, "")
            // This fallback exposure is reported with the fixed values "3" and "0".
            ContextAwareUbt.exposeBubble(this@ContextAwareFragment.currentBusinessType, "3","0" )
        } ?: let {
            platformMap?.getAnchor()?.hideBubble()
        }
    }


    /**
     * Handler() binds to the Looper of the thread that constructs the fragment. The map attach
     * task is posted here.
     */
    var handler: Handler = Handler()

    /**
     * 请求地图初始化
     */
    private fun initFragment() {
        Logger.debug(TAG,"initFragment()")
        // The map attach always starts at least DELAY_MILLIS_OF_LOAD_MAP after initView runs.
        handler.postDelayed(initPlatformMapTask, DELAY_MILLIS_OF_LOAD_MAP)
    }

    /**
     * Built once, and only when the context is an AppCompatActivity. Otherwise it stays null,
     * startForResult is never called and selectAddress returns without a result.
     */
    private fun initPoiStarter() {
        if (context == null) {
            return
        }
        if (poiPageStarter == null && context is AppCompatActivity) {
            poiPageStarter = PoiPageStarter.DynamicBuilder()
                .setActivity((context as AppCompatActivity)).build()
        }
    }

    private fun initPlatformCityMonitor() {
        // Each city change first waits for a well-trusted location fix, or for the wait to be
        // cancelled, and then re-applies the default tab. The returned location itself is not used here.
        platformCityMonitor?.getCityInfoLiveData()?.observe(this) {
            lifecycleScope.launchWhenResumed {
                try {
                    refreshTheMapLocation()
                } catch (e: CancellationException) {
                    // Only a cancellation of the launched coroutine itself is rethrown. Cancelling
                    // just the continuation, from onFragmentHide or when there is no context, is
                    // swallowed so setDefaultTab still runs.
                    if (!isActive) throw e
                }
                setDefaultTab(tabListData)
            }
        }
    }

    /**
     * 单次定位，拿到可信度足够的定位结果后返回
     */
    private suspend fun refreshTheMapLocation(): AMapLocation =
        suspendCancellableCoroutine { continuation ->
            if (context == null) continuation.cancel()
            context?.let {
                mContinuation = continuation
                LocationManager.getInstance().addOnLocationChangedListener(mOnLocationChangedListener)
                LocationManager.getInstance().startLocation(it.applicationContext, "ContextAware")
            }
        }


    /**
     * True only when system location is on and fine location is granted; false without a context.
     */
    private val hasLocationPermission: Boolean
        get() = context?.let {
            isLocationEnabled(it) && AndPermission.hasPermissions(it, "android.permission.ACCESS_FINE_LOCATION")
        } ?: false

    /**
     * The click is always reported, but the map refreshes only when hasLocationPermission holds at
     * that moment.
     */
    private fun reLocation() {
        lifecycleScope.launchWhenResumed {
            ContextAwareUbt.clickLocation()
            if (!hasLocationPermission) {
                return@launchWhenResumed
            }
            platformMap?.refreshLocation()
        }
    }

    /**
     * Taxi opens a router path and hitch starts HitchMainActivityNew with sourceType 20. Any other
     * type only reports the click.
     */
    private fun mapZoom() {
        when (currentBusinessType) {
            BUSINESS_TYPE_TAXI -> {
                HelloRouter.build(context, "cytavel://cytavel.com/eco_pax_home?adsource=appdtqjgz").start()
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
     * Guards getDefaultTab; reset only in onDestroy.
     */
    var isHasLoaded = false
    /**
     * Last tab data from onRefresh, reused by tab clicks and the city or location callbacks.
     */
    var tabListData: ContextAwareTabListEntity? = null
    var poiPageStarter: PoiPageStarter? = null

    override fun onGetHitchPassengerPlatformAwarenessPromSuccess(data: HitchPassengerPlatformAwarenessPromRes) {
        mRootView.findViewById<ContextAwareAdView>(R.id.hitchAdView).setData(data)
    }

    /**
     * With taxi business available, the ad is cleared; otherwise it falls back to the hitch
     * background.
     */
    override fun onGetHitchPassengerPlatformAwarenessPromFailed() {
        if (isContainsTaxiBiz) {
            mRootView.findViewById<ContextAwareAdView>(R.id.hitchAdView).setData(null)
        } else {
            mRootView.findViewById<ContextAwareAdView>(R.id.hitchAdView).showHitchBg()
        }
    }

    override fun onGetTaxiPassengerPlatformAwarenessPromSuccess(data: TaxiPassengerPlatformAwarenessPromRes) {
        mRootView.findViewById<ContextAwareAdView>(R.id.hitchAdView).setData(data)
        // A null discountType is reported as "0".
        ContextAwareUbt.exposePromotion(this.currentBusinessType, data.discountType ?: "0", data.promoPerceptionCount.toString())
    }

    override fun onGetTaxiPassengerPlatformAwarenessPromFailed() {
        mRootView.findViewById<ContextAwareAdView>(R.id.hitchAdView).setData(null)
    }

    /**
     * defaultCheckTab 0 maps to hitch and 1 maps to taxi. Any other value keeps the current type,
     * or picks taxi when it is still -1. For example, 5 with the current type 6 stays 6.
     */
    override fun onGetDefaultTabSuccess(data: HomePagePaxDefaultTabRes) {
        currentBusinessType = when (data.defaultCheckTab) {
            0 -> BUSINESS_TYPE_HITCH
            1 -> BUSINESS_TYPE_TAXI
            else -> { if (currentBusinessType == -1) BUSINESS_TYPE_TAXI else currentBusinessType }
        }
        setBusinessType(tabListData, currentBusinessType)
    }

    /**
     * A failed default-tab request leaves the current tab as it is.
     */
    override fun onGetDefaultTabFailed() {}

    /**
     * w is the tab layout width minus the left image width. For example, 300 − 100 = 200: for
     * taxi, the left image sits at 0 and is opaque while the right image sits at −200 and is
     * transparent. For hitch, left is at +200 and transparent, and right is at 0 and opaque. With
     * animation, all four properties move together over 300 ms.
     */
    private fun switchTab(businessType: Int, animation: Boolean? = false) {
        val w = (view?.findViewById<ConstraintLayout>(R.id.vgTabLayout)?.width
            ?: 0) - (view?.findViewById<ImageView>(R.id.leftImageView)?.width ?: 0).toFloat()

        val transLeft = if (businessType == BUSINESS_TYPE_TAXI) { 0f } else { w }
        val transRight = if (businessType == BUSINESS_TYPE_TAXI) { -w } else { 0f }

        val alphaLeft = if (businessType == BUSINESS_TYPE_TAXI) { 1f } else { 0f }
        val alphaRight = if (businessType == BUSINESS_TYPE_TAXI) { 0f } else { 1f }

        if (animation == true) {
            val leftAlpha = ObjectAnimator.ofFloat(view?.findViewById<ImageView>(R.id.leftImageView), "alpha", alphaLeft)
            val leftTra = ObjectAnimator.ofFloat(view?.findViewById<ImageView>(R.id.leftImageView), "translationX", transLeft)
            val rightAlpha = ObjectAnimator.ofFloat(view?.findViewById<ImageView>(R.id.rightImageView), "alpha", alphaRight)
            val rightTra = ObjectAnimator.ofFloat(view?.findViewById<ImageView>(R.id.rightImageView), "translationX", transRight)

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(
                leftAlpha, leftTra, rightAlpha, rightTra
            )
            animatorSet.duration = 300
            animatorSet.start()
        } else {
            view?.findViewById<ImageView>(R.id.leftImageView)?.alpha = alphaLeft
            view?.findViewById<ImageView>(R.id.leftImageView)?.translationX = transLeft
            view?.findViewById<ImageView>(R.id.rightImageView)?.alpha = alphaRight
            view?.findViewById<ImageView>(R.id.rightImageView)?.translationX = transRight
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Hiding cancels the pending map refresh and ends the location session. A caller still
        // waiting in refreshTheMapLocation has its wait cancelled.
        mJob?.cancel()
        LocationManager.getInstance().removeOnLocationChangedListener(mOnLocationChangedListener)
        LocationManager.getInstance().stopLocation("ContextAware")
        mContinuation?.cancel()
        mContinuation = null
        Logger.debug(TAG,"onFragmentHide()")
        // The hide time feeds the stale-location check in onFragmentShow, and the embedded map is
        // paused alongside.
        fragmentHideTime = System.currentTimeMillis()
        platformMap?.let {
            it.getVehicleMapFragment().onPause()
        }

    }

    /**
     * After the map is attached, recentres on the shared point if one exists. If it was hidden for
     * more than 5 minutes, it schedules a location refresh 3 s later, replacing any earlier job.
     * For example, shown 6 minutes after hiding it refreshes; after 4 minutes it does not.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        Logger.debug(TAG,"onFragmentShow()")


        if (isInit) {
            if (platformCityLatLng != null) {
                Logger.debug(TAG,"onFragmentShow platformCityLatLng != null")
                return
            }
            val sharePoi = VehicleLocSync.getSharePoi(shareBiz)
            Logger.debug(TAG,"getSharePoi() it=$sharePoi")
            sharePoi?.let { point ->
                VehicleLocSync.setSharePoi(shareBiz, point)
                platformMap?.setCenterPoi(point, false)
            } ?: let {
                Logger.debug(TAG,"getSharePoi() it=null")
            }

            // 隐藏超过刷新时间后重新刷新地图
            if (fragmentHideTime > 0 && System.currentTimeMillis() - fragmentHideTime > REFRESH_LOCATION_TIME) {
                // Restamping means a second show before the next hide does not schedule another
                // refresh.
                fragmentHideTime = System.currentTimeMillis()
                mJob?.cancel()
                mJob = lifecycleScope.launchWhenResumed {
                    delay(3000L)
                    platformMap?.refreshLocation()
                }
            }
        }
        platformMap?.let {
            it.getVehicleMapFragment().onResume()
        }

    }

    /**
     * Applies the new data straight away, stores it for later use, then requests the server
     * default tab, which is sent only once per isHasLoaded cycle.
     */
    fun onRefresh(data: ContextAwareTabListEntity?) {
        Logger.debug(TAG, "onRefresh()")
        lifecycleScope.launchWhenResumed {
            setDefaultTab(data)
            tabListData = data
            getDefaultTab()
        }
    }

    /**
     * Resolves the type without persisting it and records it for the next default-tab request,
     * with -1 shown as taxi. For example: no taxi business gives 6; with taxi business and current
     * type -1, it tries the HitchSp value, then the SP last tab, and otherwise uses taxi.
     */
    fun setDefaultTab(data: ContextAwareTabListEntity?) {
        val containsTaxiBiz = data?.containsTaxiBiz() ?: false
        val businessType = getCacheBusinessTypeAndSave(currentBusinessType, containsTaxiBiz)
        lastedBusinessType = businessType
        setBusinessType(data, if (businessType == -1) BUSINESS_TYPE_TAXI else businessType)
    }

    /**
     * 刷新产品类型
     * @param data 数据
     * @param currentBusinessType 业务type
     * @param animation 动画
     */
    fun setBusinessType(
        data: ContextAwareTabListEntity?,
        currentBusinessType: Int,
        animation: Boolean? = false
    ) {

        // Inside this body, currentBusinessType names the parameter, while loadData updates the
        // property. Bubble requests are skipped until the map is attached.
        lifecycleScope.launchWhenResumed {
            loadData(data, currentBusinessType, false, animation)
            if (isInit) {
                presenter?.requestAwarenessBubble(currentBusinessType,startAddress?.cityCode,startAddress?.adCode, startAddress?.lon, startAddress?.lat)
                if (currentBusinessType == BUSINESS_TYPE_TAXI) {
                    // Taxi shows the start address placeholder immediately, while hitch also
                    // requests a bubble by POI.
                    onGetTaxiPassengerPlatformAwarenessBubbleFailed()
                } else {
                    presenter?.requestAwarenessBubbleByPoi(currentBusinessType,startAddress?.toVehiclePoi())
                }
            }
        }
    }

    /**
     * Also called directly by selectAddress for start picks. Events without history info are
     * ignored. The inverse of isFromMap is passed as setCenterPoi's second argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchPlatformHomeEvent) {
        val info = event.getSearchHisInfo() ?: return
        startAddress = SearchAddressManager.hisInfoToRouteAddress(info)
        platformMap?.setCenterPoi(startAddress?.toVehiclePoi(), !event.isFromMap())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PoiResultEvent) {
        // Only events carrying HitchContextAwareSearchParams are handled. Picks sent to the
        // publish event bus with other params never arrive here.
        val params = event.serializableParam as? HitchContextAwareSearchParams ?: return
        val searchType = params.searchType
        // A START pick replaces startAddress and recentres the map with false as the second
        // argument. Missing result fields stay null, and recommend and addrType default to false
        // and 0.
        if (searchType == SearchType.START.type) {
            val address = HitchRouteAddress().apply {
                shortAddress = event.searchResult?.name
                longAddress = event.searchResult?.address
                lat = event.searchResult?.lat
                lon = event.searchResult?.lng
                cityCode = event.searchResult?.cityCode
                cityName = event.searchResult?.cityName
                adCode = event.searchResult?.adCode
                poiId = event.searchResult?.poiId
                recommend = event.searchResult?.recommend ?: false
                addrType = event.searchResult?.addrType ?: 0
            }
            startAddress = address
            platformMap?.setCenterPoi(address.toVehiclePoi(), false)
        } else if (searchType == SearchType.END.type) {
            val searchResult = event.searchResult
            val ctx = context ?: return
            // An END pick is dropped when the start address lacks a latitude or longitude, so no
            // order is published.
            if (startAddress?.lat.isNullOrBlank() || startAddress?.lon.isNullOrBlank()) {
                return
            }
            val service = EcoPaxServiceManager.getInstance().getMethodService()
            val entity = AggPublishEntity().apply {
                startLon = startAddress?.lon ?: ""
                startLat = startAddress?.lat ?: ""
                startLongAddr = startAddress?.longAddress ?: ""
                startShortAddr = startAddress?.shortAddress ?: ""
                startCityCode = startAddress?.cityCode ?: ""
                startCityName = startAddress?.cityName ?: ""
                startAdCode = startAddress?.adCode ?: ""
                startPoiId = startAddress?.poiId ?: ""
                // Kotlin's toString on a null Int gives "null", so this is "null" when there is no
                // addrType.
                startPoiType = (startAddress?.addrType).toString()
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
                // The ad source differs depending on whether the user has ever clicked a tab.
                adSource = if (hasClickedTab) "native_dc_qjgz_dianji" else "native_dc_qjgz_ziran"
                // This publish always uses the taxi aggregate type, whatever currentBusinessType
                // is.
                businessType = BUSINESS_GREY_AGG_TAXI
            }
            service.aggPublish(ctx, entity)
        }
    }

    /**
     * Reports the click, then opens the picker in start mode, prefilled with the current short
     * address ("" when none). A type of -1 only logs.
     */
    private fun clickStartAddressNew(context: Context) {
        ContextAwareUbt.clickStartAddress(currentBusinessType)
        val searchName = startAddress?.shortAddress ?: ""
        startAddress?.isOpenSfc
        val searchHisInfo = SearchAddressManager.addressToHisInfo(startAddress)
        lifecycleScope.launchWhenResumed {
            when (currentBusinessType) {
                BUSINESS_TYPE_HITCH -> {
                    selectAddress(
                        searchName,
                        searchHisInfo,
                        true,
                        1
                    )
                }
                BUSINESS_TYPE_TAXI -> {
                    selectAddress(
                        searchName,
                        searchHisInfo,
                        true,
                        BUSINESS_GREY_AGG_TAXI
                    )
                }
                else -> {
                    Logger.error(TAG,"rlEndAddressNew.click currentBusinessType=$currentBusinessType")
                }
            }
        }
    }

    /**
     * isFrom = true  表示选择起点
     * isFrom = false 表示选择终点
     */
    private suspend fun selectAddress(searchName: String, searchHisInfo: SearchHisInfo?, isFrom: Boolean, poiType: Int) {
        val cityName = searchHisInfo?.cityName ?: ""
        val cityCode  = searchHisInfo?.cityCode ?: ""
        val lat  = searchHisInfo?.lat ?: 0.0
        val lng  = searchHisInfo?.lng ?: 0.0
        // isFrom maps to 1 or 2 in both the positional argument and the extra params, and hitch
        // maps to "1" while any other type maps to "2".
        val intent = poiPageStarter?.startForResult(
            2, "", searchName,
            cityName, cityCode, lat,
            lng, searchName,
            if (isFrom) 1 else 2, poiType,
            extraParams = PoiPageStarter.buildParams(
                "1", "1",
                if (isFrom) "1" else "2",
                if (currentBusinessType == BUSINESS_TYPE_HITCH) "1" else "2"
            )
        )
        val searchResult = intent?.getSerializableExtra(
            "key.search.result"
        ) as? SearchResultItem ?: return
        // Defaults to true when the picker sets no such extra.
        val isFromMap = intent.getBooleanExtra(
            "key.search.is.from.map", true
        )
        // Start picks go through onEvent(HitchPlatformHomeEvent) to update the address and
        // recentre.
        if (isFrom) {
            Logger.debug(TAG,"onEvent")
            val homeEvent = HitchPlatformHomeEvent()
            homeEvent.setSearchHisInfo(searchResult.toHisInfo())
            homeEvent.setFromMap(isFromMap)
            onEvent(homeEvent)
        } else {
            Logger.debug(TAG,"PoiResultEvent")
            val event = PoiResultEvent()
            val params = SerializableParams()
            params.startAddr = startAddress?.toSearchHisInfo()
            params.searchType = SearchType.END.type
            params.businessType = 1
            params.sourceType = 21
            event.serializableParam = params
            event.searchResult = searchResult
            event.fromMap = isFromMap
            // Hitch end picks go to the publish event bus with SerializableParams. Other types
            // replace the params with HitchContextAwareSearchParams of type END and call this
            // class's own onEvent, which publishes the taxi order.
            if (currentBusinessType == BUSINESS_TYPE_HITCH) {
                SearchAddressManager.getPublishEventBus().onEvent(event)
            } else {
                val contextAwareParams = HitchContextAwareSearchParams()
                contextAwareParams.searchType = SearchType.END.type
                event.serializableParam = contextAwareParams
                Logger.debug(TAG,"PoiResultEvent -onEvent")
                onEvent(event)
            }

        }
    }

    private fun selectEndAddressTipMessage(): String {
        // State 1 means the start address is still resolving, which shows the "choosing" tip;
        // every other state shows "choose start address".
        return if (startAddressState == 1) {
            getString(R.string.hitch_choosing_start_address)
        } else {
            getString(R.string.hitch_choose_start_address)
        }
    }

    private fun isCurrentInCity(routeAddress: HitchRouteAddress?): Boolean {
        // With a null address this compares against null, so it is true only if the current city
        // code is also null.
        return LocationManager.getInstance().getCurrentCityCode() == routeAddress?.cityCode
    }

    /**
     * Does nothing before the map is attached; initPlatformMapTask calls it again once isInit is
     * true.
     */
    private fun updateConfigInPlatformMap() {
        if (isInit) {
            platformMap?.updateConfig(getMapConfig())
        }
    }

    /**
     * Without taxi business the result is always 6. A -1 input is replaced by the HitchSp tab id,
     * or, when that is 0, by the SP last tab, which is kept only if it is 6 or 24 and otherwise
     * gives -1. Saving happens only for a non-initial type and only when isNeedSave is true. For
     * example, (24, true, true) saves and returns 24.
     */
    private fun getCacheBusinessTypeAndSave(businessType: Int, isContainsTaxiBiz: Boolean, isNeedSave: Boolean = false): Int {
        var bizType = businessType
        Logger.debug(TAG,"businessType =$businessType isContainsTaxiBiz=$isContainsTaxiBiz ")
        if (!isContainsTaxiBiz) {
            bizType = BUSINESS_TYPE_HITCH
        }
        if (bizType == BUSINESS_TYPE_INIT) {
            bizType = HitchSp.getDataSp().platformHomeContextAwareTablId
            if (bizType == 0) {
                bizType = SPHandle.getInstance(context,  "home_page_sp").getInt("HOME_CONTEXT_AWARE_LAST_SELECT_TAB")
                if (bizType != BUSINESS_TYPE_HITCH && bizType != BUSINESS_TYPE_TAXI) {
                    bizType = BUSINESS_TYPE_INIT
                }
            }
        } else if (isNeedSave) {
            HitchSp.getDataSp().platformHomeContextAwareTablId = bizType
        }
        Logger.debug(TAG,"bizType =$bizType")
        return bizType
    }

    /**
     * Cross-city addresses with a city name use the city-plus-address format. Both branches
     * ellipsize in the middle and then wrap the text in the start-point template.
     */
    internal fun formatAddressColor(view: TextView, isCrossCity: Boolean, cityName: String?, address: String? = "") {
        if (isCrossCity && !cityName.isNullOrEmpty()) {
            view.ellipsize = TextUtils.TruncateAt.MIDDLE
            val text = view.context.getString(R.string.hitch_format_city_with_address, cityName, address?.trim() ?: "")
            spanTextColor(view, text)
        } else {
            view.ellipsize = TextUtils.TruncateAt.MIDDLE
            spanTextColor(view, address?.trim() ?: "")
        }
    }

    /**
     * Fills the start-point template with the address, then colours and bolds from one position
     * past the first match of the "from" text to the last match of the "up" text.
     */
    private fun spanTextColor(view: TextView, shortAddress: String) {

        val text = String.format(view.context.getString(R.string.hitch_passenger_pre_order_start_point), shortAddress)
        val builder: SpannableString = SpannableString(text)

        val fromText = view.context.getString(R.string.hitch_passenger_pre_order_from)
        val from = builder.indexOf(fromText) + 1
        val upText = view.context.getString(R.string.hitch_passenger_pre_order_up)
        val to = builder.lastIndexOf(upText)
        val span1 = ForegroundColorSpan(view.getColorCompat(R.color.hitch_color_0088FF))
        builder.setSpan(span1, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(StyleSpan(Typeface.BOLD), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        view.text = builder
    }

    /**
     * Returns "" with no context or empty text, and the raw text when count is "0". Otherwise it
     * substitutes " count " into text and highlights from its first to its last occurrence. For
     * example, "Near%sdrivers" with "3" gives "Near 3 drivers", spanning " 3 ". A bad format
     * string is logged and yields "", which callers treat as a failure.
     */
    private fun formatBubbleColor(context: Context?, text: String?, count: String?): CharSequence {
        context ?: return ""
        if (TextUtils.isEmpty(text)) {
            return ""
        }
        if (!TextUtils.isEmpty(text) && "0" == count) {
            return text ?: ""
        }
        return try {
            val temp = " $count "
            val builder = SpannableString(String.format(text.orEmpty(), temp))
            val from = builder.indexOf(temp)
            val to = builder.lastIndexOf(temp) + temp.length
            val span1 = ForegroundColorSpan(context.resources.getColor(R.color.hitch_color_0088FF))
            builder.setSpan(span1, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val typeface = TypefacesTools.getTypeface(context)
            // Uses the style of the TypefacesTools typeface when there is one, otherwise bold.
            builder.setSpan(StyleSpan(typeface?.style ?: Typeface.BOLD), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder
        } catch (e: Exception) {
            Logger.logThrowable(TAG, e)
            ""
        }
    }

    /**
     * Builds a grey lead-in message followed by a blue, bold prompt to enter the start address.
     */
    private fun startAddressTextForFailure(message: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        val textPromptStart = SpannableString(message)
        textPromptStart.setSpan(
            ForegroundColorSpan(Color.parseColor("#879099")),
            0,
            textPromptStart.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(textPromptStart)
        val textPromptActionEnd = SpannableString(getString(R.string.hitch_please_input_start_address))
        textPromptActionEnd.setSpan(
            ForegroundColorSpan(Color.parseColor("#0088FF")),
            0,
            textPromptActionEnd.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textPromptActionEnd.setSpan(StyleSpan(Typeface.BOLD), 0, textPromptActionEnd.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(textPromptActionEnd)
        return builder
    }
}
