/*
 * Shows the eco map screen: it puts an anchor with a text bubble above the map centre, moves the
 * map to a start point once the fragment is resumed, and turns the view model's recommended-spot
 * status and selected POI into bubble text, loading state and click events. Input arrives from the
 * map's location and load LiveData, from the view model's status and POI LiveData, and from a
 * local broadcast carrying a new start POI. The handlers share timing fields (createTime,
 * locateStartTime, firstLocateTime, lastMoveTime), which feed one timing report for the first load
 * and later one hot spot report per map move. The broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.cytavel.mapeco.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.map.utils.toDoubleOrDefault
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.mapcommon.lbs.VehicleLocSync
import com.cytavel.mapcommon.util.MapABUtil
import com.cytavel.mapeco.EcoVmFactory
import com.cytavel.mapeco.main.vm.EcoMainMapVm
import com.cytavel.mapeco.main.vm.IEcoMainMap
import com.cytavel.mapeco.main.vm.IEcoMainMapPrivate
import com.cytavel.mapeco.ubt.EcoMapUbt
import com.cytavel.recommend.utils.RecommendUbt
import com.cytavel.vehiclemap.component.anchor.VehicleAnchorEco
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode.RecommendSpotStatus
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.poi.VehicleRecommendConfig
import com.cytavel.vehiclemap.util.getAppContext
import com.jingyao.freight.R
import java.io.Serializable
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class EcoMainMapFragment : VehicleMapFragment() {
    /** 起点变化后选中poi的任务 */
    private var loadJob: Job? = null

    /** 页面创建的时间 */
    private var createTime: Long = 0

    /** 记录定位耗时开始的时间 */
    private var locateStartTime: Long = 0

    /** 初始定位的时间 */
    private var firstLocateTime: Long = 0

    /** 初始定位上报的耗时 */
    private var locateDuration: Long = 0

    /** 是否进行了初始定位的耗时上报 */
    private var locateReported = false

    /** 推荐点列表请求结束的时间 */
    private var requestTime: Long = 0

    /** 是否记录了请求列表的耗时 */
    private var requestReported = false

    /** 暂停的时间 */
    private var pauseTime: Long = 0

    /** 恢复的时间 */
    private var resumeTime: Long = 0

    /** 地图是否被poi点的选中移动了 */
    private var movedByPoi: Boolean = false

    /** 地图是否被拖到了 */
    private var moving: Boolean = false

    /** 地图是否被定位移动了 */
    private var relocated: Boolean = false

    /** 最后一次地图发生移动的时间 */
    private var lastMoveTime: Long = 0

    /** 上一次上报的上车点移动上报的时间 */
    private var lastReportedMoveTime: Long = 0

    /** 是否开启了上车点新版本 */
    private var spotFeatureOpen = false

    /** 是否是第一次进入程序显示推荐点 */
    private var firstEnterFlag = false
    /**
     * Created in initAnchorView during onViewCreated, so it is null before the view exists; every
     * use goes through a safe call.
     */
    protected var anchorView: VehicleAnchorEco? = null
    /**
     * One of the BUBBLE_TYPE_* values, set by the status and POI handlers and sent with bubble
     * click events.
     */
    protected var bubbleType: Int = 0
    /**
     * Holds the coroutine that fills the bubble for the latest selected POI, so a newer selection
     * can cancel an older one.
     */
    private var poiJob: Job? = null
    /**
     * Set once a no-permission status arrives and never cleared; together with abTestEnabled it
     * keeps the loading spinner stopped.
     */
    private var loadPermissionDenied = false
    private var args: Args? = null

    /**
     * Made for this fragment instance: it watches this fragment's map, so a configuration change,
     * which brings a new fragment and map, gets a new one.
     */
    protected val ecoMainMapVm: IEcoMainMapPrivate by lazy {
        EcoVmFactory(getMapDelegate()).create(EcoMainMapVm::class.java)
    }
    private val platformCityMonitor by lazy { PlatformCityMonitor(this) }
    var bizType: String = "biz_eco"

    init {
        setMapType(2)
    }

    /**
     * Evaluated once, when the fragment object is constructed, so a changed test group is only
     * seen by a new fragment.
     */
    private val abTestEnabled: Boolean =
        CytaVelAbTest.getInstance()
            .getAbTestResult(getAppContext(), "202203141601364124", "202203141601369282").groupId == "202203141601369813"

    /**
     * Handles local broadcasts whose extra is a VehiclePoi; an intent without that extra, or with
     * an extra of another type, is ignored.
     */
    private val startLocationReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.let { data ->
                    (data.getSerializableExtra(START_LOCATION_EXTRA_KEY) as? VehiclePoi)?.let {
                        // A new start point restarts the locate clock used by the first-load
                        // timing report.
                        locateStartTime = System.currentTimeMillis()
                        // Cancels any pending selection so that only the most recent broadcast POI
                        // gets selected.
                        loadJob?.cancel()
                        loadJob = lifecycleScope.launch {
                            (ecoMainMapVm as IEcoMainMap).selectPoi(it)
                        }
                    }
                }
            }
        }
    }
    /**
     * Cached on first use in onCreate, so onDestroy unregisters through the same context even
     * though the fragment is detaching by then.
     */
    private val applicationContext by lazy { context!!.applicationContext }

    /**
     * Opening arguments stored under ARGS_KEY; lat and lng are strings and only count when both
     * are non-empty and parse to non-zero numbers.
     */
    class Args : Serializable {
        var lat: String = ""
        var lng: String = ""
        var mapStyle: Int? = null
        var mapBusiness: Int? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createTime = System.currentTimeMillis()
        // The locate clock starts at creation and is moved later by resume gaps, broadcasts and
        // map drags.
        locateStartTime = createTime
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
            startLocationReceiver, IntentFilter(ACTION_START_LOCATION_CHANGE)
        )
        // One second after the fragment first reaches the resumed state, the map starts following
        // the device location.
        lifecycleScope.launchWhenResumed {
            delay(1000)
            getMapDelegate().getLocationFollowManager().followLocation()
        }
        context?.let { spotFeatureOpen = MapABUtil.isFeatureOpen(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(startLocationReceiver)
    }

    override fun onPause() {
        pauseTime = System.currentTimeMillis()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis()
        // Moves the locate start forward by the time spent paused, e.g. start 5000, pause 10000,
        // resume 13000 gives start 8000; the check skips the first resume, when no pause has
        // happened yet.
        if (pauseTime != 0L) locateStartTime += resumeTime - pauseTime
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //处理打开参数
        arguments?.run {
            val args = get(ARGS_KEY) as? Args
            args?.let {
                if (it.mapStyle == null) {
                    // Without a map style in Args, the arguments bundle gets vehicle_map_type set
                    // to 1.
                    putInt("vehicle_map_type", 1)
                }
            }
            this@EcoMainMapFragment.args = args
        }
        //创建锚点布局，放在vehicle_map_center的上方
        initAnchorView()
        //观察底图的定位和加载状态
        val gd = getMapDelegate().getMap() as VehicleMapGD
        gd.observeLocation(viewLifecycleOwner) { latLng ->
            onLocationChanged(latLng)
        }
        gd?.getMapLoadedData()?.observe(viewLifecycleOwner) {
            onMapReadyChanged(it)
        }
        //观察推荐上车点状态，更新气泡
        ecoMainMapVm.getRecommendSpotStatus().observe(viewLifecycleOwner) {
            onRecommendSpotStatusChanged(it)
        }
        //观察选中的poi变化
        ecoMainMapVm.getSelectedPoi().observe(viewLifecycleOwner) {
            onPoiChanged(it)
        }

        // Replaces the click listener that initAnchorView set on the same container, so bubble
        // taps go to onBubbleClick.
        anchorView?.bubbleContainer?.setOnClickListener(::onBubbleClick)

        // Picks the start position in priority order: carpool business resets the map; otherwise
        // Args coordinates, then the synced start POI, then the platform city's coordinates;
        // whenever none of these gives a usable position, the map is reset and the POIs are
        // refreshed.
        lifecycleScope.launchWhenResumed {
            if (bizType == "biz_carpool") {
                ecoMainMapVm.resetMap()
                ecoMainMapVm.refreshPoi()
                return@launchWhenResumed
            }
            val args = args
            if (args != null && args.lat.isNotEmpty() && args.lng.isNotEmpty()) {
                val lat = args.lat.toDoubleOrDefault(0.0)
                val lng = args.lng.toDoubleOrDefault(0.0)
                // A value of 0.0 means missing or unparsable, e.g. lat "31.2" with lng "abc" gives
                // lng 0.0 and falls through to a reset.
                if (lat != 0.0 && lng != 0.0) {
                    VehicleLatLng(lat = lat, lng = lng).let { lt ->
                        ecoMainMapVm.moveToLatLng(lt)
                        // The short pause lets the map move start before the recommendation
                        // request is sent for the same point.
                        delay(50)
                        ecoMainMapVm.requestRecommend(lt)
                    }
                } else {
                    ecoMainMapVm.resetMap()
                    ecoMainMapVm.refreshPoi()
                }
                return@launchWhenResumed
            }
            val poi = VehicleLocSync.getStartPoi(bizType)
            if (poi != null) {
                ecoMainMapVm.moveToPoi(poi)
                delay(50)
                ecoMainMapVm.requestRecommend(VehicleLatLng(lat = poi.lat, lng = poi.lon))
                return@launchWhenResumed
            }
            if (platformCityMonitor.isCityAvailable()) {
                //拿不到时，使用城市代表的经纬度来刷新
                platformCityMonitor.getCityInfo()?.let {
                    // A null or non-numeric city coordinate becomes 0.0, which sends this branch
                    // to a reset; if getCityInfo returns null, nothing is done at all.
                    val lat = it.latitude?.toDoubleOrNull() ?: 0.0
                    val lng = it.longitude?.toDoubleOrNull() ?: 0.0
                    val latlng = VehicleLatLng(lat = lat, lng = lng)
                    if (latlng.lat != 0.0 && latlng.lng != 0.0) {
                        ecoMainMapVm.moveToLatLng(latlng)
                        delay(50)
                        ecoMainMapVm.requestRecommend(latlng)
                    } else {
                        ecoMainMapVm.resetMap()
                        ecoMainMapVm.refreshPoi()
                    }
                }
            } else {
                ecoMainMapVm.resetMap()
                ecoMainMapVm.refreshPoi()
            }
        }
    }

    override fun onMapInit() {
        //需要被子类实现
    }

    private fun initAnchorView() {
        anchorView = VehicleAnchorEco(activity!!)
        getMapContainer().addView(
            anchorView,
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.addRule(RelativeLayout.CENTER_HORIZONTAL)
                // Keeps the anchor centred horizontally and directly above the map centre marker,
                // so its arrow tip points at the map centre.
                it.addRule(RelativeLayout.ABOVE, R.id.vehicle_map_center)
            })
        getMapContainer().requestLayout()
        anchorView?.setArrowVisible(false)
        showBubbleText(getString(R.string.map_load_oncar_addr), "")
        anchorView?.bubbleContainer?.setOnClickListener(::onBubbleContainerClick)
    }

    /**
     * 显示气泡的主标题和副标题
     */
    open fun showBubbleText(bubbleText: String, bubbleDes: String, enabled: Boolean = true, highlight: Boolean = true) {

        anchorView?.showBubble(bubbleText, bubbleDes)
    }

    /**
     * Calling it with no arguments clears all three move flags; callers pass exactly one flag to
     * mark what caused the current move.
     */
    private fun setMovingState(moving: Boolean = false, movedByPoi: Boolean = false, relocated: Boolean = false) {
        this.moving = moving
        this.relocated = relocated
        this.movedByPoi = movedByPoi
    }

    private fun onMapReadyChanged(b: Boolean) {
        // 底图加载状态变化后，等页面可见时再处理
        lifecycleScope.launchWhenResumed {
        }
    }

    private fun onLocationChanged(lng: VehicleLatLng) {
        // Only the first location fix counts; with the spot feature on, both first-fix values are
        // zeroed so the reports send zero.
        if (!locateReported) {
            firstLocateTime = System.currentTimeMillis()
            locateReported = true
            if (spotFeatureOpen) {
                locateDuration = 0
                firstLocateTime = 0
            } else {
                // For example, created at 1000 and first fix at 1800 gives a locate duration of
                // 800 ms.
                locateDuration = firstLocateTime - locateStartTime
            }
        }
    }

    /**
     * 推荐上车点状态变化时回调
     */
    private fun onRecommendSpotStatusChanged(status: RecommendSpotStatus) {
        //无权限时隐藏气泡
        if (status == RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION) {
            anchorView?.hideBubble()
            loadPermissionDenied = true
        }
        // The location-loading and location-failure branches return early, so none of the later
        // move, report or bubble logic runs for those statuses.
        if (status == RecommendSpotStatus.STATUS_LOCATION_LOADING) {
            if (abTestEnabled && loadPermissionDenied) {
                anchorView?.stopLoading()
            } else {
                anchorView?.startLoading()
            }
            return
        }
        if (status == RecommendSpotStatus.STATUS_LOCATION_LOAD_FAIL) {
            anchorView?.stopLoading()
            showBubbleText(getString(R.string.map_load_poi_failed), "")
            return
        }

        if (status == RecommendSpotStatus.STATUS_RECOMMEND_LOADING) {
            firstEnterFlag = false
        }

        // A relocation marks the move as relocate-caused and stamps lastMoveTime for the next hot
        // spot report.
        if (status == RecommendSpotStatus.STATUS_MAP_RELOCATE) {
            moving = false
            movedByPoi = false
            relocated = true
            lastMoveTime = System.currentTimeMillis()
        }

        if (status == RecommendSpotStatus.STATUS_MAP_MOVE_POI) {
            setMovingState(movedByPoi = true)
            lastMoveTime = System.currentTimeMillis()
        }

        //推荐点请求结束时上报耗时
        if (status == RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS || status == RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_FAIL) {
            // The first request result sends the timing and load reports only when a first
            // location time is known or the spot feature is on; otherwise the locate clock
            // restarts and requestReported stays false, so the next result tries again.
            if (!requestReported) { //第一次进入进行上报
                requestTime = System.currentTimeMillis()
                if (firstLocateTime == 0L && !spotFeatureOpen || requestTime == 0L) {
                    locateStartTime = System.currentTimeMillis()
                } else {
                    RecommendUbt.reportRecommendTiming(
                        (requestTime - createTime).toInt(),
                        LOCATE_TYPE_ECO,
                        if (firstLocateTime == 0L) 0 else (firstLocateTime - createTime).toInt(),
                        firstLocateTime,
                        requestTime,
                        createTime
                    )
                    // Request status is reported as 1 for success and 2 for failure.
                    val requestStatus = if (status == RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS) 1 else 2
                    RecommendUbt.reportRecommendLoad(
                        LOCATE_TYPE_ECO,
                        firstLocateTime,
                        requestTime,
                        locateStartTime,
                        (requestTime - locateStartTime).toInt(),
                        locateDuration.toInt(),
                        requestStatus
                    )
                    requestReported = true
                }
            } else {
                // Later results report one hot spot per move: a move stamped at 5000 is reported
                // once, then lastReportedMoveTime becomes 5000, so further results are skipped
                // until a new move stamps a new time.
                if (lastMoveTime != 0L && lastMoveTime != lastReportedMoveTime) {
                    val now = System.currentTimeMillis()
                    val requestStatus = if (status == RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS) 1 else 2
                    // The cause of the move is picked in this order: POI selection, then
                    // relocation, then plain map movement.
                    val moveType = if (movedByPoi) {
                        MOVE_TYPE_POI
                    } else if (relocated) {
                        MOVE_TYPE_RELOCATE
                    } else {
                        MOVE_TYPE_MAP_MOVE
                    }
                    RecommendUbt.reportHotSpot(LOCATE_TYPE_ECO, moveType, lastMoveTime, now, requestStatus)
                    lastReportedMoveTime = lastMoveTime
                    // Clears the move flags so the next move starts from a clean state.
                    setMovingState()
                }
            }
        }

        //地图移动时更新推荐配置
        if (status == RecommendSpotStatus.STATUS_MAP_MOVING || status == RecommendSpotStatus.STATUS_MAP_MOVED) {
            ecoMainMapVm.setRecommendConfig(
                VehicleRecommendConfig(ecoMainMapVm.isRecommendEnabled(), ecoMainMapVm.isRecommendEnabled())
            )
        }

        // Only a drag by the user counts as a map move; before the first report is sent, the drag
        // also restarts the locate clock.
        if (status == RecommendSpotStatus.STATUS_MAP_MOVING && ecoMainMapVm.isMapDragging()) {
            setMovingState(moving = true)
            lastMoveTime = System.currentTimeMillis()
            if (!requestReported) locateStartTime = lastMoveTime
        }

        //推荐开启时，顶部展示"正在获取附近道路"等状态显示
        if (ecoMainMapVm.isRecommendEnabled()) {
            bubbleType = BUBBLE_TYPE_ONCAR
            if (status == RecommendSpotStatus.STATUS_RECOMMEND_LOADING) {
                // With the test group active and permission denied, the spinner stays stopped and
                // the bubble text is left as it was.
                if (abTestEnabled && loadPermissionDenied) {
                    anchorView?.stopLoading()
                } else {
                    anchorView?.startLoading()
                    showBubbleText(
                        if (firstEnterFlag) getString(R.string.map_load_oncar_addr) else getString(R.string.map_move_near_road),
                        ""
                    )
                    anchorView?.setArrowVisible(false)
                }
            } else {
                anchorView?.stopLoading()
                // While the map moves, the bubble shows the near-road text without its arrow.
                if (status == RecommendSpotStatus.STATUS_MAP_MOVING && !firstEnterFlag && ecoMainMapVm.isRecommendEnabled()) {
                    anchorView?.setArrowVisible(false)
                    showBubbleText(getString(R.string.map_move_near_road), "")
                }
            }
        }
    }

    /**
     * Cancelling first makes sure the bubble always reflects the latest POI, even when POIs change
     * quickly.
     */
    private fun onPoiChanged(poi: VehiclePoi?) {
        poiJob?.cancel()
        firstEnterFlag = false
        if (poi != null) {
            poiJob = lifecycleScope.launch {
                // If no city checker is set, riding is assumed possible.
                val canStartRide = ecoMainMapVm.getCityChecker()?.invoke(poi.cityCode) ?: true
                bubbleType = BUBBLE_TYPE_POI
                // Only a recommended POI gets the subtitle text; any other POI shows its short
                // address alone.
                val hlNikeName = if (poi.recommend) getString(R.string.map_nice_oncar_point) else ""
                anchorView?.setArrowVisible(true)
                showBubbleText(poi.shortAddr, hlNikeName, canStartRide)
                anchorView?.vehiclePoi = poi
            }
        } else {
            bubbleType = BUBBLE_TYPE_NEAR_ROAD
            anchorView?.setArrowVisible(true)
            // A null POI means no spot was found: the test group hides the bubble, everyone else
            // sees the load-failure text.
            if (abTestEnabled) {
                anchorView?.hideBubble()
            } else {
                showBubbleText(getString(R.string.map_load_poi_failed), "")
            }
        }
    }

    private fun onBubbleClick(view: View) {
        // Publishes the anchor's current POI, which may be null, through the view model's click
        // LiveData.
        ecoMainMapVm.getBubbleClickPoi().value = (anchorView as VehicleAnchorEco).vehiclePoi
        anchorView?.vehiclePoi?.let {
            // The event title is sent only when the short and long addresses are equal; otherwise
            // it is empty.
            val eventTitle = if (it.shortAddr == it.longAddr) it.shortAddr else ""
            EcoMapUbt.startBubbleClick(it, 1, bubbleType, eventTitle)
        }
    }

    private fun onBubbleContainerClick(view: View) {
        ecoMainMapVm.getBubbleClickPoi().value = (anchorView as VehicleAnchorEco).vehiclePoi
        anchorView?.vehiclePoi?.let {
            val eventTitle = if (it.shortAddr == it.longAddr) it.shortAddr else ""
            EcoMapUbt.startBubbleClick(it, 1, bubbleType, eventTitle)
        }
    }

    /**
     * Gives callers the view model through its public interface, the same one the broadcast
     * receiver uses to select a POI.
     */
    fun asEcoMainMap(): IEcoMainMap = ecoMainMapVm as IEcoMainMap

    companion object {
        /**
         * Bubble kinds stored in bubbleType and sent with click events.
         */
        const val BUBBLE_TYPE_ONCAR = 1
        const val BUBBLE_TYPE_NEAR_ROAD = 2
        const val BUBBLE_TYPE_POI = 3

        const val START_LOCATION_EXTRA_KEY = "HL_START_LOCATION_EXTRA_KEY"
        const val ACTION_START_LOCATION_CHANGE = "HL_ACTION_START_LOCATION_CHANGE"
        const val ARGS_KEY = "HL_ARGS"

        /**
         * Passed as the locate type in every RecommendUbt report from this fragment.
         */
        const val LOCATE_TYPE_ECO = 2

        /**
         * Move causes passed to the hot spot report.
         */
        const val MOVE_TYPE_POI = 1
        const val MOVE_TYPE_MAP_MOVE = 2
        const val MOVE_TYPE_RELOCATE = 3
    }
}
