/*
 * Hosts a car navigation map view and a custom overlay, connects them to a navigation manager's
 * callbacks, and publishes navigation state to a shared view model. On view creation the manager
 * is created and given this fragment as listener, settings are loaded in the background, and the
 * map view is built into its container. updateNaviParams rebuilds the map view, stores the trip
 * parameters and requests a route; onRouteCalculated then starts guidance and positions the
 * camera. Settings are diffed against the previously applied model, so only changed options are
 * pushed to the view or manager. Overview mode (viewMode 2) fits the camera to the route and
 * returns to navigation mode after 10 seconds without touch, using a main-thread handler, a
 * runnable and touch listeners that must be removed before the touch manager is released.
 */
package com.cytavel.map.navigator.drive

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.cytavel.map.navigator.callback.HLNaviListener
import com.cytavel.map.navigator.callback.HLParallelRoadListener
import com.cytavel.map.navigator.interf.ICarNaviManager
import com.cytavel.map.navigator.model.HLBroadcastMode
import com.cytavel.map.navigator.model.HLCalculateRouteResult
import com.cytavel.map.navigator.model.HLCarInfo
import com.cytavel.map.navigator.model.HLLaneInfo
import com.cytavel.map.navigator.model.HLModeCross
import com.cytavel.map.navigator.model.HLNaviCameraInfo
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviCross
import com.cytavel.map.navigator.model.HLNaviInfo
import com.cytavel.map.navigator.model.HLNaviLocation
import com.cytavel.map.navigator.model.HLNaviParallelRoadStatus
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HelloNaviOption
import com.cytavel.map.navigator.model.Padding
import com.cytavel.map.navigator.ubt.HLNaviUbtUtil
import com.cytavel.map.navigator.widget.VehicleNaviCustomView
import com.cytavel.map.navigator.widget.naviview.HLBaseNaviView
import com.cytavel.map.navigator.widget.naviview.HLNaviViewFactory
import com.cytavel.map.navigator.widget.naviview.HLRouteOverlayOptions
import com.cytavel.map.navigator.widget.naviview.HelloNaviViewOptions
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TTSServiceManager
import com.cytavel.vehicle.ui.utils.dp2px
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * Implements both listener interfaces so one instance receives route, guidance and parallel-road
 * callbacks; initNaviManager registers it with the manager.
 */
open class HLCarNaviFragment : HLCarNaviBaseFragment(), HLNaviListener, HLParallelRoadListener {

    /**
     * Set only by updateNaviParams; calculateRoute and onWayPointArrived read start, end and
     * waypoints from it, so a route cannot be requested before it is set.
     */
    private var naviParams: HLNaviParams? = null

    /**
     * Last settings model applied; null means applyNaviSetting has not yet applied anything and
     * must apply every option.
     */
    private var naviSetting: HLNaviSettingModel? = null

    /**
     * Replaced wholesale by reInitNaviView, so other code reads the current view through this
     * field rather than keeping its own reference.
     */
    private var naviView: HLBaseNaviView? = null

    /**
     * Single options object that the settings helpers mutate; changes only reach the map when it
     * is assigned to naviView again.
     */
    private var naviViewOptions: HelloNaviViewOptions? = null

    /**
     * Built from the driving strategy in the settings; while null, calculateRoute falls back to
     * the option carried by naviParams.
     */
    private var routeOption: HelloNaviOption? = null

    private var customView: VehicleNaviCustomView? = null

    /**
     * Holds the last non-null location; null updates leave it unchanged.
     */
    private var carLocation: HLNaviCarLocation? = null

    private var naviManager: ICarNaviManager? = null

    /**
     * Kept so a map view rebuilt by reInitNaviView receives the same saved state as the first one.
     */
    private var savedViewState: Bundle? = null

    /**
     * Guards loadNaviSetting so the settings load runs once per fragment instance.
     */
    private var settingLoaded = false

    /**
     * Recomputed from scratch on each onCamerasUpdated call.
     */
    private var hasSpeedCamera = false

    // 1 导航模式, 2 全览模式
    private var viewMode = 1

    /**
     * Gates speech and text publishing in onNavigationText; cleared in onDestroy so late callbacks
     * stay silent.
     */
    private var ttsEnabled = true

    /**
     * True only when the broadcast setting maps to MUTE.
     */
    private var muteBroadcast = false

    /**
     * Taken from the current map view; the overview and cross listeners must be removed from it
     * before it is released or replaced.
     */
    private var touchManager: GDMapTouchManager? = null

    /**
     * Label of the overview button, switched between the two texts in changeViewMode.
     */
    private var overviewText: TextView? = null

    /**
     * Route points last used by fitOverviewCamera; refetched on every fit.
     */
    private var overviewLocations: MutableList<HLNaviLocation>? = null

    /**
     * Main-looper handler, so the delayed return to navigation mode runs on the UI thread.
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    // 全览模式下一段时间无操作后回到导航模式
    private val changeToNaviModeRunnable: Runnable by lazy {
        // launchWhenResumed defers the switch back to mode 1 until the fragment is resumed, so a
        // timeout that fires while paused does not touch the views.
        Runnable {
            lifecycleScope.launchWhenResumed {
                changeViewMode(1)
            }
        }
    }

    /**
     * Camera padding in pixels for the overview fit; updateBottomMargin keeps the first three
     * values and replaces the last with the bottom inset plus 100dp.
     */
    private var padding = Padding(
        50.dp2px(),
        260.dp2px(),
        50.dp2px(),
        100.dp2px()
    );

    /**
     * Inflated without attaching; the fragment framework adds the returned view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.car_navi_fragment_layout, container, false)
    }

    /**
     * The manager is set up before the map view and the overlay, so the click handlers wired
     * afterwards find it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initNavi()
        initNaviView(view, savedInstanceState)
        initCustomNaviView(view)
    }

    /**
     * Loading the settings is asynchronous, so the manager may already be in use before any
     * setting has been applied.
     */
    override fun initNavi() {
        Log.d("NaviRouteTest", " initNavi ")
        initNaviManager()
        loadNaviSetting()
    }

    /**
     * The map view is built through a factory with the application context, given the saved state,
     * and attached at full size; the default layout, setting menu and traffic bar are turned off
     * and lane info is turned on.
     */
    private fun initNaviView(view: View, savedInstanceState: Bundle?) {
        savedViewState = savedInstanceState
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val container = view.findViewById<FrameLayout>(R.id.hl_navi_view_container)
        val context = container.context.applicationContext
        val naviView: HLBaseNaviView = HLNaviViewFactory.buildNaviView(context)
        // Saved state is forwarded and also kept in savedViewState for later rebuilds.
        naviView.onCreate(savedInstanceState)
        this.touchManager = naviView.mapTouchManager

        this.naviView = naviView
        container.addView(naviView, lp)

        val naviViewOptions = HelloNaviViewOptions()
        naviViewOptions.setShowDefaultNaviLayout(false)
        naviViewOptions.setShowSettingMenu(false)
        naviViewOptions.setTrafficProgressBarEnable(false)
        naviViewOptions.setShowLaneInfo(true);

        // The end marker comes from a drawable resource; setEndBitmap can replace it later.
        naviViewOptions.setEndBitmap(
            BitmapDescriptorFactory.fromResource(R.drawable.ecodriver_icon_route_end).bitmap
        )
        // Starts with auto zoom off; applyNaviSetting turns it on if the user's setting asks for
        // it.
        naviViewOptions.setAutoChangeNaviZoom(false)

        naviViewOptions.setRouteOverlayOptions(HLRouteOverlayOptions())
        // Assigning the options pushes them to the view; the field keeps the same object for later
        // edits.
        naviView.naviViewOptions = naviViewOptions
        this.naviViewOptions = naviViewOptions
    }

    /**
     * Any exception while wiring the overlay is printed and swallowed, so the fragment keeps
     * running without the affected buttons.
     */
    private fun initCustomNaviView(view: View) {
        try {
            val customView = view.findViewById<VehicleNaviCustomView>(R.id.hl_custom_navi_view)
            customView.visibility = View.VISIBLE
            this.customView = customView

            overviewText = customView?.findViewById<TextView>(R.id.hl_navi_overview_text)

            // Reset re-fits the route in overview mode, or reapplies navigation mode otherwise.
            customView?.findViewById<View>(R.id.hl_navi_reset)?.setOnClickListener {
                resetNaviView()
            }
            // The result comes back in onActivityResult under REQUEST_CODE_NAVI.
            customView?.findViewById<View>(R.id.hl_navi_setting)?.setOnClickListener {
                throttleClick {
                    startActivityForResult(Intent(context, HLCarNaviSettingActivity::class.java), REQUEST_CODE_NAVI)
                }
            }
            // Any mode other than 2 switches to overview; mode 2 switches back to 1.
            customView?.findViewById<View>(R.id.hl_navi_overview)?.setOnClickListener {
                throttleClick {
                    val targetMode = if (viewMode != 2) {
                        2
                    } else {
                        1
                    }
                    changeViewMode(targetMode)
                }
            }

            // Signals close through the view model and logs the page exit; the fragment itself
            // does not stop navigation here.
            view.findViewById<View>(R.id.naviClose)?.setOnClickListener {
                naviViewModel().closeNavi().value = true
                HLNaviUbtUtil.ubtNaviPageOut()
            }
            // Passes the current status (1 for main/auxiliary, 2 for elevated) to the manager;
            // while the status is 0 the click does nothing.
            this.view?.findViewById<ImageView>(R.id.hl_parallelView)?.setOnClickListener {
                throttleClick {
                    if(parallelRoadStatus > 0){
                        naviManager?.switchParallelRoad(this.parallelRoadStatus)
                    }
                }
            }
            // The upper button always requests the elevated switch (2), and only while some switch
            // is available.
            this.view?.findViewById<ImageView>(R.id.hl_parallelViewAbove)?.setOnClickListener {
                throttleClick {
                    if(parallelRoadStatus > 0){
                        naviManager?.switchParallelRoad(2)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates the manager only once per fragment and registers this fragment as listener, but
     * calls init on every call; without a context nothing happens.
     */
    private fun initNaviManager() {
        Log.d("NaviRouteTest", " initNaviManager ")
        context?.let {
            if (naviManager == null) {
                naviManager = HLCarNaviManagerFactory.create(it)
                naviManager?.let { manager ->
                    manager.addNaviListener(this@HLCarNaviFragment)
                    manager.addParallelRoadListener(this@HLCarNaviFragment)
                    // Uses the current simulateNavigation flag; setSimulateNavigation updates the
                    // manager later if the flag changes.
                    manager.setUseInnerVoice(simulateNavigation, true)
                    manager.setEnabled(true)
                }
            }
            naviManager?.init()
        }
    }

    /**
     * Called from onRouteCalculated, so guidance starts only after a route exists.
     */
    override fun initNaviRoute() {
        naviManager?.startNavi(1)
        naviManager?.setEmulatorNaviSpeed(50)
    }

    /**
     * Order matters: the angle mode goes into the options first, then the view is rebuilt with
     * those options, the view mode is reapplied, and the params are stored before calculateRoute,
     * which reads them.
     */
    override fun updateNaviParams(params: HLNaviParams) {
        Log.d("NaviRouteTest", " updateNaviParams to ${params.getEndPoi()?.poiName} ")
        naviViewOptions?.setNaviAngleMode(angleMode)
        initNaviManager()
        // Rebuilding before changeViewMode lets the mode and any overview touch listeners attach
        // to the new view and its touch manager.
        reInitNaviView()
        changeViewMode(viewMode)
        naviParams = params
        naviManager?.setCarInfo(HLCarInfo().apply {
            carNumber = params.getCarNumber()
        })
        calculateRoute()
    }

    override fun stopNavi() {
        naviManager?.stopNavi()
    }

    /**
     * Null before the view is built, during a rebuild, or after onDestroy.
     */
    override fun getMap(): AMap? {
        return naviView?.map
    }

    /**
     * Reacts only to RESULT_OK for the settings request; the reload runs once the fragment is
     * resumed and goes through the diffing in applyNaviSetting.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE_NAVI) {
            lifecycleScope.launchWhenResumed {
                activity?.let {
                    val setting = HLCarNaviSettingManager.getInstance(it.application).loadSetting(true)
                    applyNaviSetting(setting)
                }
            }
        }
    }

    /**
     * The first non-null setting applies every option; later calls compare field by field and
     * touch only what changed; a null setting returns before naviSetting is overwritten, so the
     * previous model stays in force.
     */
    private fun applyNaviSetting(setting: HLNaviSettingModel?) {
        var refreshNaviView: Boolean
        if (naviSetting == null && setting != null) {
            buildRouteOption(setting)
            applyBroadcastMode(setting.broadcastMode)
            setAutoZoom(setting.autoZoomMap)
            applyAngleMode(setting.trackingMode)
            applyMapMode(setting.mapViewModeType)
            naviView?.naviViewOptions = naviViewOptions
        } else {
            if (naviSetting == null || setting == null) return

            // For example, previous strategies [0,2] and new [2,0] have equal size and containsAll
            // holds, so no rebuild; new [0] differs in size, so the options are rebuilt and the
            // route is recalculated.
            val infos = naviSetting?.drivingStrategy;
            val strategys = setting.drivingStrategy;
            if (infos == null || infos.size != strategys.size || !infos.containsAll(strategys)) {
                buildRouteOption(setting)
            }
            refreshNaviView=false
            // The broadcast mode goes to the manager and the view model rather than the view
            // options, so it does not set refreshNaviView.
            if(naviSetting?.broadcastMode != setting.broadcastMode){
                applyBroadcastMode(setting.broadcastMode)
            }

            if(naviSetting?.autoZoomMap != setting.autoZoomMap){
                setAutoZoom(setting.autoZoomMap)
                refreshNaviView=true;
            }
            if(naviSetting?.trackingMode != setting.trackingMode){
                applyAngleMode(setting.trackingMode)
                refreshNaviView=true
            }

            if(naviSetting?.mapViewModeType != setting.mapViewModeType){
                applyMapMode(setting.mapViewModeType)
                refreshNaviView=true;
            }
            // View options are pushed once, however many of them changed.
            if(refreshNaviView) {
                naviView?.naviViewOptions = naviViewOptions
            }
        }
        // Stored after applying, so the next call diffs against it.
        naviSetting = setting
    }

    private fun setAutoZoom(mode:Boolean) {
        this.naviViewOptions?.setAutoChangeNaviZoom(mode)
    }

    private fun applyMapMode(mode: Int) {
        // 1 selects day, 2 night, and any other value automatic.
        val mapMode = when (mode) {
            1 -> HelloNaviViewOptions.NaviViewMapMode.DAY
            2 -> HelloNaviViewOptions.NaviViewMapMode.NIGHT
            else -> HelloNaviViewOptions.NaviViewMapMode.AUTO
        }
        naviViewOptions?.setNaviViewMapMode(mapMode)
    }

    /**
     * Kept in a field so updateNaviParams can reapply the chosen mode to a rebuilt view, and so
     * onDestinationArrived's north-up override does not replace it.
     */
    private var angleMode: HelloNaviViewOptions.NaviAngleMode = HelloNaviViewOptions.NaviAngleMode.CAR_UP_MODE
    private fun applyAngleMode(mode: Int) {
        // 1 selects north-up; any other value selects car-up.
        angleMode = if (mode == 1) {
            HelloNaviViewOptions.NaviAngleMode.NORTH_UP_MODE
        } else {
            HelloNaviViewOptions.NaviAngleMode.CAR_UP_MODE
        }
        naviViewOptions?.setNaviAngleMode(angleMode)
    }

    private fun applyBroadcastMode(broadcast: Int) {
        // 0 or any unknown value selects detailed, 1 concise, 2 mute; the result is sent to the
        // manager and published on the view model.
        var mode = when (broadcast) {
            0 -> HLBroadcastMode.DETAILED
            1 -> HLBroadcastMode.CONCISE
            2 -> HLBroadcastMode.MUTE
            else -> HLBroadcastMode.DETAILED
        }
        muteBroadcast = (mode == HLBroadcastMode.MUTE)
        naviManager?.setBroadcastMode(mode)
        naviViewModel().broadcastMode().value = mode
    }

    /**
     * Each flag is true when its code appears in drivingStrategy; for example [0,3] gives avoid
     * congestion plus prefer highway. A null setting leaves the defaults of HelloNaviOption.
     */
    private fun buildRouteOption(setting: HLNaviSettingModel?) {
        val options = HelloNaviOption()
        // 策略值: 0 躲避拥堵, 1 避免收费, 2 不走高速, 3 高速优先
        setting?.apply {
            options.setAvoidCongestion(drivingStrategy.contains(0))
            options.setAvoidHighway(drivingStrategy.contains(2))
            options.setAvoidCost(drivingStrategy.contains(1))
            options.setPrioritiseHighway(drivingStrategy.contains(3))
        }
        routeOption = options
        // Recalculates right away; this does nothing until naviParams has been set.
        calculateRoute()
    }

    /**
     * Detaches and destroys the old view, and removes this fragment's listeners from the old touch
     * manager before releasing it, so no callback reaches a stale manager. If the fragment has no
     * view, naviView stays null.
     */
    private fun reInitNaviView() {
        Log.d("NaviRouteTest", " reInitNaviView ")
        naviView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        naviView?.onDestroy()
        naviView = null
        touchManager?.removeTouchDownListener(overviewTouchDownListener)
        touchManager?.removeTouchUpListener(overviewTouchUpListener)
        touchManager?.removeTouchDownListener(crossTouchDownListener)
        touchManager?.release()
        touchManager = null

        val container = view?.findViewById<FrameLayout>(R.id.hl_navi_view_container)
        container?.let {
            val context = it.context.applicationContext
            val naviView = HLNaviViewFactory.buildNaviView(context)
            naviView.onCreate(savedViewState)
            naviView.setNaviViewOptions(naviViewOptions)
            this.touchManager = naviView.mapTouchManager
            this.naviView = naviView
            it.addView(
                naviView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
    }

    /**
     * No-op until updateNaviParams has supplied params; options from the settings take priority
     * over the params' own option.
     */
    private fun calculateRoute() {
        naviParams?.let {
            naviManager?.calculateRoute(it.startPoi, it.endPoi, it.waypointPoiList, routeOption ?: it.getNaviOption())
        }
    }

    /**
     * Mode 1 removes the overview listeners and cancels the timer; mode 2 fits the camera, adds
     * the listeners and schedules a return after 10000 ms. Other values only update the field, the
     * view and the view model.
     */
    private fun changeViewMode(mode: Int) {
        viewMode = mode
        naviView?.changeNaviViewMode(mode)
        customView?.onViewModeChange(mode)
        // The label shows the action the button will take next.
        if (viewMode == 1) {
            overviewText?.text = "全览"
            touchManager?.removeTouchDownListener(overviewTouchDownListener)
            touchManager?.removeTouchUpListener(overviewTouchUpListener)
            handler.removeCallbacks(changeToNaviModeRunnable)
        } else if (viewMode == 2) {
            overviewText?.text = "退出全览"
            fitOverviewCamera()
            touchManager?.addTouchDownListener(overviewTouchDownListener)
            touchManager?.addTouchUpListener(overviewTouchUpListener)
            handler.postDelayed(changeToNaviModeRunnable, 10000)
        }
        // Both observables are updated for every mode value.
        naviViewModel().isOverview().value = (mode == 2)
        naviViewModel().viewMode().value = mode
    }

    /**
     * In navigation mode the camera is brought back to following the car by reapplying the current
     * mode.
     */
    private fun resetNaviView() {
        if (viewMode == 2) {
            fitOverviewCamera()
        } else {
            naviView?.changeNaviViewMode(viewMode)
        }
    }

    /**
     * Stops any running camera animation, caps the zoom at 18, and animates the camera to a box
     * around every route point.
     */
    private fun fitOverviewCamera() {
        overviewLocations = naviManager?.getRoutePoints()
        naviView?.map?.let { map ->
            map.stopAnimation()
            map.setMaxZoomLevel(18F)
            val bounds = LatLngBounds.builder().apply {
                overviewLocations?.forEach {
                    include(LatLng(it.lat, it.lng))
                }
            }.build()
            // AMap takes the insets in the order left, right, top, bottom, which differs from the
            // order of Padding's own fields.
            val transition = CameraUpdateFactory.newLatLngBoundsRect(
                bounds,
                padding.l,
                padding.r,
                padding.t,
                padding.b
            )
            map.animateCamera(transition, object : AMap.CancelableCallback {
                override fun onFinish() {
                }

                override fun onCancel() {
                }
            })
        }

    }

    private fun onRouteReady() {

    }

    override fun onNaviStarted() {
    }

    /**
     * Publishes the status first, then hands follow-up handling to the manager.
     */
    override fun onStatusChanged(status: Int) {
        naviViewModel().naviStatus().value = status
        naviManager?.handleStatusChanged()
    }

    /**
     * With TTS disabled the message is neither spoken nor published, and ttsPlay itself stays
     * silent during simulated navigation.
     */
    override fun onNavigationText(type: Int, msg: String?) {
        Log.d("NaviLocationTest", " fragment onGetNavigationText  $msg type $type")
        if (ttsEnabled) {
            // For type 5 with text, current speech is cut first by an empty message with
            // stopCurrentPlay, then the new text is spoken. An empty msg becomes null and is
            // neither spoken nor kept as non-empty text.
            if (type == 5 && !msg.isNullOrEmpty()) {
                ttsPlay("", true)
            }
            val text = msg?.takeIf { it.isNotEmpty() }
            ttsPlay(text)
            naviViewModel().naviText().value = text
        }
    }

    /**
     * Forces north-up only in the options object; the angleMode field keeps the user's choice for
     * the next updateNaviParams call.
     */
    override fun onDestinationArrived() {
        naviViewOptions?.setNaviAngleMode(HelloNaviViewOptions.NaviAngleMode.NORTH_UP_MODE)
        naviView?.naviViewOptions = naviViewOptions
        naviView?.onArriveDestination();

        // Published as 0 on arrival.
        naviViewModel().arriveDestination().value = 0
    }

    override fun onInitNaviFailed() {
        // The init result is published as 1 on failure and 0 on success.
        naviViewModel().initNaviResult().value = 1
    }

    override fun onInitNaviSucceeded() {
        Log.d("NaviRouteTest", " onInitNaviSuccess ")
        naviViewModel().initNaviResult().value = 0
    }

    /**
     * Acts only while a manager exists; removing the cross touch listener stops map touches from
     * hiding the overlay.
     */
    override fun onCrossHidden() {
        if (naviManager != null) {
            customView?.hideCross()
            touchManager?.removeTouchDownListener(crossTouchDownListener)
        }
    }

    /**
     * Removes the same touch listener that onModeCrossUpdated and onCrossUpdated add.
     */
    override fun onModeCrossHidden() {
        customView?.hideModeCross()
        touchManager?.removeTouchDownListener(crossTouchDownListener)
    }

    override fun onLaneInfoHidden() {
        customView?.hideLaneInfo()
    }

    /**
     * Starts guidance, then fits or recenters the camera for the current mode, then publishes 0.
     */
    override fun onRouteCalculated(result: HLCalculateRouteResult?) {
        initNaviRoute()
        resetNaviView()
        naviViewModel().calculateRouteResult().value = 0
    }

    override fun onCalculateRouteFailed(result: HLCalculateRouteResult?) {
        onRouteReady()
    }

    /**
     * Speed is refreshed on every call and falls back to 0 when the location is null.
     */
    override fun onCarLocationUpdated(carLocation: HLNaviCarLocation?) {
        carLocation?.let {
            this.carLocation = it
            naviViewModel().carLocation().value = it
        }
        customView?.refreshSpeed(carLocation?.speed ?: 0F)
    }

    override fun onWayPointArrived(wayPointIndex: Int) {
        // The waypoint is picked by wayPointIndex modulo the waypoint count, e.g. wayPointIndex 3 with 2
        // waypoints gives index 1. The list must be non-null and non-empty here, or the call
        // throws.
        naviViewModel().wayPointArrived().value = Pair(wayPointIndex, naviParams?.waypointPoiList?.get(wayPointIndex % naviParams?.waypointPoiList!!.size))
    }

    /**
     * Null lane info is ignored; hiding happens only through onLaneInfoHidden.
     */
    override fun onLaneInfoUpdated(laneInfo: HLLaneInfo?) {
        laneInfo?.let {
            customView?.showLaneInfo(it)
        }

    }

    /**
     * Only registers the touch listener that hides the cross view; the overlay is not updated
     * here, and any failure while registering is printed and swallowed.
     */
    override fun onModeCrossUpdated(modeCross: HLModeCross?) {
        modeCross?.let {
            try {
                touchManager?.addTouchDownListener(crossTouchDownListener)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * While the cross view is shown, touching the map hides it through crossTouchDownListener.
     */
    override fun onCrossUpdated(cross: HLNaviCross?) {
        cross?.let {
            customView?.showCross(it)
            touchManager?.addTouchDownListener(crossTouchDownListener)
        }
    }

    /**
     * The overlay refresh needs the manager for the navigation type; the view model receives the
     * info even when the manager is null.
     */
    override fun onNaviInfoUpdated(naviInfo: HLNaviInfo?) {

        naviInfo?.let {
            naviManager?.let { manager ->
                customView?.refreshNaviInfo(it, manager.getNaviType())
            }
            naviViewModel().naviInfo().value = it
        }
    }

    /**
     * Reassigning the options makes the new marker take effect on the current view.
     */
    override fun setEndBitmap(bitmap: Bitmap) {
        naviViewOptions?.setEndBitmap(bitmap)
        naviView?.naviViewOptions = naviViewOptions
    }

    override fun onMuteChanged(isMute: Boolean) {
        // Mute state is published as 1 or 0.
        naviViewModel().muteState().value = if (isMute) 1 else 0
    }

    /**
     * Only when lenToCamera is 2 and fromCamera is present is that camera's reasonable speed
     * shown; every other value passes Int.MAX_VALUE in place of a real limit.
     */
    override fun onCameraPairChanged(fromCamera: HLNaviCameraInfo?, nextCamera: HLNaviCameraInfo?, lenToCamera: Int) {
        if (lenToCamera == 2) {
            fromCamera?.let {
                customView?.exceedTheSpeedLimit(it.reasonableSpeedInRemainDist)
            }
        } else {
            customView?.exceedTheSpeedLimit(Int.MAX_VALUE)
        }
    }

    /**
     * Each type-0 camera pushes its limit, so the last one wins; for example types/speeds [0/60,
     * 1/-, 0/80] show 60 then 80. A null array or no type-0 camera passes Int.MAX_VALUE.
     */
    override fun onCamerasUpdated(camerasInfo: Array<HLNaviCameraInfo>?) {
        hasSpeedCamera = false
        camerasInfo?.forEach {
            if (it.cameraType == 0) {
                hasSpeedCamera = true
                customView?.exceedTheSpeedLimit(it.cameraSpeed)
            }
        }
        if (!hasSpeedCamera) {
            customView?.exceedTheSpeedLimit(Int.MAX_VALUE)
        }
    }

    override fun onCalculateRouteFailedCode(errorCode: Int) {
    }

    override fun onRouteCleared() {
    }

    override fun onRouteIndexesUpdated(routeIndexes: IntArray?) {
    }

    override fun onDestinationReached() {
    }

    /**
     * Disabling sends an empty message with stopCurrentPlay and stopAll set, cutting any current
     * speech; enabling sends it with both flags false.
     */
    override fun setTtsEnabled(ttsEnable: Boolean) {
        Log.d("NaviLocationTest", " setIsOpenTTSPlay  " + ttsEnable)
        this.ttsEnabled = ttsEnable
        ttsPlay("", !ttsEnable, !ttsEnable)
        naviViewModel().ttsEnabled().value = ttsEnable
    }

    /**
     * The flag also makes ttsPlay return early, so simulated runs stay silent on this path.
     */
    override fun setSimulateNavigation(usedForTest: Boolean) {
        simulateNavigation = usedForTest;
        naviManager?.setUseInnerVoice(usedForTest, true)
    }

    /**
     * Returns at once during simulation and skips null text; anything else is queued at "high"
     * priority, with the stop flags passed through. The defaults that callers omit come from the
     * overridden declaration.
     */
    override fun ttsPlay(text: String?, stopCurrentPlay: Boolean, stopAll: Boolean, type: Int) {
        if (simulateNavigation) {
            return
        }
        Log.d(
            "NaviLocationTest",
            " ttsPlay  text $text stopCurrent $stopCurrentPlay clearAll $stopAll type $type"
        )
        context?.let {
            if (text != null) {
                TTSServiceManager.play(it.applicationContext, TtsMsg(text, null, "high", stopCurrentPlay, stopAll), type)
            }
        }
    }


    private var simulateNavigation: Boolean = false
    // 0 无切换, 1 主辅路切换, 2 仅高架切换
    private var parallelRoadStatus:Int = 0;
    /**
     * Both flags 0 hides both buttons and sets status 0. Exactly one non-zero flag shows only the
     * lower button and sets status 1 for main/auxiliary or 2 for elevated. Both non-zero shows the
     * lower button for main/auxiliary and the upper one for elevated, with status 1.
     */
    override fun onParallelRoadStatusUpdated(status: HLNaviParallelRoadStatus) {
        val parallelRoadStatusFlag = status.parallelRoadStatusFlag
        val elevatedRoadStatusFlag = status.elevatedRoadStatusFlag
        if(parallelRoadStatusFlag == 0 && elevatedRoadStatusFlag == 0){
            //无主辅路和高架切换
            parallelRoadStatus = 0
            view?.findViewById<ImageView>(R.id.hl_parallelView)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.hl_parallelViewAbove)?.visibility = View.GONE
            return
        }
        // For example, parallel 0 and elevated 2 put the up-elevated icon on the lower button with
        // status 2, so tapping it calls switchParallelRoad(2).
        if(parallelRoadStatusFlag == 0 || elevatedRoadStatusFlag == 0){
            //设置其中一个
            if(parallelRoadStatusFlag != 0){
                //主辅路
                view?.findViewById<ImageView>(R.id.hl_parallelViewAbove)?.visibility = View.GONE
                // Flag 1 shows the auxiliary icon and 2 the main icon; other values keep the
                // previous image.
                if (parallelRoadStatusFlag == 1) {
                    view?.findViewById<ImageView>(R.id.hl_parallelView)?.setImageResource(R.drawable.navi_road_switch_aux_day)
                } else if (parallelRoadStatusFlag == 2) {
                    view?.findViewById<ImageView>(R.id.hl_parallelView)?.setImageResource(R.drawable.navi_road_switch_main_day)
                }
                parallelRoadStatus= 1;
                view?.findViewById<ImageView>(R.id.hl_parallelView)?.visibility = View.VISIBLE;
            }
            if(elevatedRoadStatusFlag != 0){
                //高架
                view?.findViewById<ImageView>(R.id.hl_parallelViewAbove)?.visibility = View.GONE
                if (elevatedRoadStatusFlag == 1) {
                    view?.findViewById<ImageView>(R.id.hl_parallelView)?.setImageResource(R.drawable.navi_road_switch_under_elevated_day)
                } else if (elevatedRoadStatusFlag == 2) {
                    view?.findViewById<ImageView>(R.id.hl_parallelView)?.setImageResource(R.drawable.navi_road_switch_up_elevated_day)
                }
                parallelRoadStatus= 2;
                view?.findViewById<ImageView>(R.id.hl_parallelView)?.visibility = View.VISIBLE;
            }
            return
        }
        //都设置

        val upStatus = parallelRoadStatusFlag
        val downStatus = elevatedRoadStatusFlag
        if (upStatus == 1) {
            view?.findViewById<ImageView>(R.id.hl_parallelView)?.setImageResource(R.drawable.navi_road_switch_aux_day)
        } else if (upStatus == 2) {
            view?.findViewById<ImageView>(R.id.hl_parallelView)?.setImageResource(R.drawable.navi_road_switch_main_day)
        }
        if (downStatus == 1) {
            view?.findViewById<ImageView>(R.id.hl_parallelViewAbove)?.setImageResource(R.drawable.navi_road_switch_under_elevated_day)
        } else if (downStatus == 2) {
            view?.findViewById<ImageView>(R.id.hl_parallelViewAbove)?.setImageResource(R.drawable.navi_road_switch_up_elevated_day)
        }

        // The lower button carries status 1 here, while the upper button's click handler always
        // sends 2.
        parallelRoadStatus= 1;
        view?.findViewById<ImageView>(R.id.hl_parallelView)?.visibility = View.VISIBLE;
        view?.findViewById<ImageView>(R.id.hl_parallelViewAbove)?.visibility = View.VISIBLE;

    }

    /**
     * Touching the map in overview mode cancels the pending return to navigation mode.
     */
    private val overviewTouchDownListener: () -> Unit = {
        handler.removeCallbacks(changeToNaviModeRunnable)
    }
    /**
     * Removing first keeps only one pending runnable, so each release restarts a full 10-second
     * countdown.
     */
    private val overviewTouchUpListener: () -> Unit = {
        handler.removeCallbacks(changeToNaviModeRunnable)
        handler.postDelayed(changeToNaviModeRunnable, 10000)
    }

    //触摸地图时隐藏路口放大图
    private val crossTouchDownListener: () -> Unit = {
        customView?.hideCross()
    }

    /**
     * A null inset is ignored. A non-zero inset raises the overlay by 100dp plus the inset, the
     * parallel buttons by 60dp plus the inset, and the overview, setting and divider views by the
     * inset itself. With 0 the margins are left alone, but the centre point and camera padding are
     * still updated.
     */
    override fun updateBottomMargin(padding: Int?) {
        lifecycleScope.launchWhenResumed {
            if (padding == null) return@launchWhenResumed
            if (padding != 0) {
                view?.findViewById<ConstraintLayout>(R.id.navi_custom_view_container)?.let {
                    if (it.layoutParams is ConstraintLayout.LayoutParams) {
                        val params = it.layoutParams as ConstraintLayout.LayoutParams
                        params.bottomMargin = 100.dp2px() + padding
                        it.layoutParams = params
                    }
                }
                view?.findViewById<LinearLayout>(R.id.hl_navi_overview)?.let {
                    if (it.layoutParams is ConstraintLayout.LayoutParams) {
                        val params = it.layoutParams as ConstraintLayout.LayoutParams
                        params.bottomMargin = padding
                        it.layoutParams = params
                    }
                }
                view?.findViewById<LinearLayout>(R.id.hl_navi_setting)?.let {
                    if (it.layoutParams is ConstraintLayout.LayoutParams) {
                        val params = it.layoutParams as ConstraintLayout.LayoutParams
                        params.bottomMargin = padding
                        it.layoutParams = params
                    }
                }
                view?.findViewById<LinearLayout>(R.id.hl_button_divider)?.let {
                    if (it.layoutParams is ConstraintLayout.LayoutParams) {
                        val params = it.layoutParams as ConstraintLayout.LayoutParams
                        params.bottomMargin = padding
                        it.layoutParams = params
                    }
                }
                view?.findViewById<ImageView>(R.id.hl_parallelView)?.let {
                    if (it.layoutParams is ConstraintLayout.LayoutParams) {
                        val params = it.layoutParams as ConstraintLayout.LayoutParams
                        params.bottomMargin = 60.dp2px() + padding
                        it.layoutParams = params
                    }
                }
                view?.findViewById<ImageView>(R.id.hl_parallelViewAbove)?.let {
                    if (it.layoutParams is ConstraintLayout.LayoutParams) {
                        val params = it.layoutParams as ConstraintLayout.LayoutParams
                        params.bottomMargin = 60.dp2px() + padding
                        it.layoutParams = params
                    }
                }
            }
            // Puts the car marker at the centre of the map view.
            naviViewOptions?.setPointToCenter(0.5, 0.5);
            // For example, an inset of 200px gives a bottom camera padding of 200px plus 100dp;
            // left, top and right keep their values.
            this@HLCarNaviFragment.padding = Padding(this@HLCarNaviFragment.padding.l, this@HLCarNaviFragment.padding.t, this@HLCarNaviFragment.padding.r, padding + 100.dp2px())
            // Re-fits the camera only in overview mode so the route stays clear of the moved
            // controls.
            if (naviViewModel().isOverview().value == true) {
                fitOverviewCamera()
            }
            naviView?.naviViewOptions = naviViewOptions
            customView?.requestLayout()
        }
    }

    /**
     * Runs in lifecycleScope; the flag is set after the attempt whether or not an activity was
     * available.
     */
    private fun loadNaviSetting() {
        context?.let {
            lifecycleScope.launch {
                if (!settingLoaded) {
                    activity?.let {
                        val setting = HLCarNaviSettingManager.getInstance(it.application).loadSetting(true)
                        applyNaviSetting(setting)
                    }
                    settingLoaded = true
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the key "navi_params".
        outState.putParcelable("navi_params", naviParams)
    }

    /**
     * TTS is disabled first so late navigation text stays silent, then all speech is stopped.
     * Navigation is stopped before the manager is destroyed, and the listeners are removed before
     * the touch manager is released. The pending runnable is cancelled so it cannot fire after
     * destruction.
     */
    override fun onDestroy() {
        ttsEnabled = false
        ttsPlay("", stopCurrentPlay = true, stopAll = true)
        overviewLocations?.clear()
        overviewLocations = null
        naviView?.onDestroy()
        naviView = null
        naviManager?.stopNavi()
        naviManager?.destroy()
        naviManager = null

        touchManager?.removeTouchDownListener(overviewTouchDownListener)
        touchManager?.removeTouchUpListener(overviewTouchUpListener)
        touchManager?.removeTouchDownListener(crossTouchDownListener)
        touchManager?.release()
        touchManager = null

        naviViewOptions = null
        naviSetting = null
        routeOption = null
        handler.removeCallbacks(changeToNaviModeRunnable)
        super.onDestroy()
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the result of the settings screen.
         */
        const val REQUEST_CODE_NAVI = 2201
        /**
         * Returns a new instance typed as the base fragment.
         */
        fun createFragment(): HLCarNaviBaseFragment {
            return HLCarNaviFragment()
        }
    }
}
