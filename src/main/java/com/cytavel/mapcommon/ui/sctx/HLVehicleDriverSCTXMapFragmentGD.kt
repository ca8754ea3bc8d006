/*
 * Runs the driver-side map screen for an order on top of the AMap navigation SDK. It turns the
 * order and its passenger pickup and drop-off sequence into a DriverRouteManager route, switches
 * between an overview mode (0) and a turn-by-turn mode (1), and feeds ETA, lane, crossing,
 * speed-camera and voice data from AMapNavi into the custom navi view and live data. An order
 * change goes through refresh or updateDestination into startSetSCTX, which marks the fragment as
 * initializing until the route manager is set up. Status events (pickup, arrival, trip start and
 * finish, cancel) go through handleUpdateOrderInfoModel and stopNavi; some of them wait for
 * initializing to clear before they run. State shared across these paths lives in mOrderInfoModel,
 * the two waypoint lists, the marker maps and mSctxNaviViewOptions.
 */
package com.cytavel.mapcommon.ui.sctx

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.cytavel.mapcommon.net.model.VehicleUserPositionRes
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.ParallelRoadListener
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.view.OverviewButtonView
import com.amap.pickupspot.ui.StrokeTextView
import com.amap.sctx.CarInfo
import com.amap.sctx.DriverRouteManager
import com.amap.sctx.OrderProperty
import com.amap.sctx.RouteOverlayOptions
import com.amap.sctx.SCTXNaviViewListener
import com.amap.sctx.SCTXNaviViewOptions
import com.amap.sctx.SCTXRelayOrderInfo
import com.amap.sctx.WayPointInfo
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.magiccube.utils.isNotNullOrEmpty
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.driver.model.HLSCTXUpdateDestEntity
import com.cytavel.mapbundle.LocationManagerUtil
import com.cytavel.mapbundle.base.MapFactory
import com.cytavel.mapcommon.model.api.order.NaviSettingModel
import com.cytavel.mapcommon.ui.activity.VehicleNaviSettingActivity
import com.cytavel.mapcommon.ui.widget.sctx.HLSCTXNaviView
import com.cytavel.mapcommon.ui.widget.sctx.VehicleCustomNaviView
import com.cytavel.mapcommon.util.VehicleNaviSettingsManager
import com.cytavel.mapcommon.util.VehicleUserPositionManager
import com.cytavel.mapcommon.util.VehicleZoomToSpanManagerGD
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.vehicle.middle.amap.navi.config.BroadcastMode
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TTSServiceManager
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.sctx.HLVehicleDriverSCTXMapFragment
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleDriverSCTXUIOptions
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleEtaInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehiclePaxOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehiclePaxOrderSequenceModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleUpdateEndEntity
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleWaypointModel
import com.cytavel.vehiclemap.component.sctx.mode.WaypointInfoModel
import com.cytavel.vehiclemap.component.ubt.MapUbt
import com.cytavel.vehiclemap.component.ubt.ubtNaviModel
import com.cytavel.vehiclemap.model.galileo.GalileoUtils
import com.cytavel.vehiclemap.util.dp2px
import com.jingyao.freight.R
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The fragment is itself the AMapNavi listener, the parallel-road listener and the SCTX navi view
 * listener. onViewCreated registers it with AMapNavi and initMap registers it with the navi view.
 * onDestroyView removes the navi listeners and onDestroy clears the view listener, so callbacks
 * can arrive at any point between those lifecycle steps.
 */
@Suppress("ALL")
class HLVehicleDriverSCTXMapFragmentGD : HLVehicleDriverSCTXMapFragment(), AMapNaviListener
    , ParallelRoadListener, SCTXNaviViewListener {
    // Set in onViewCreated and null until then. onResume, onPause, onSaveInstanceState and
    // onDestroy forward to it, and every other use is null-safe because status events can come in
    // before the view exists.
    private var mSctxNaviView: HLSCTXNaviView? = null
    private var mUIOptions: HLVehicleDriverSCTXUIOptions? = null
    // The waypoint list last built by onUpdateOrderInfoModel. It is passed to the custom navi view
    // on every navi info update, and startSetSCTX and stopNavi set it to null before a rebuild.
    private var mWayPointInfoList: List<WayPointInfo>? = null
    // Created on the first startSetSCTX after the view is made and reused after that.
    // onDestroyView destroys it and sets it to null, so the next setup after the view is recreated
    // builds a new one with a fresh callback and settings.
    private var mDriverRouteManager: DriverRouteManager? = null
    // Obtained in onViewCreated. It is used for strategyConvert, the broadcast mode, parallel-road
    // switching and the current path. While it is null, changePreferences returns before setting a
    // strategy on its non-default branch.
    private var mAMapNavi: AMapNavi? = null
    // The default map padding. create2 replaces it when the UI options carry a padding. It becomes
    // the route overlay margin in startSetSCTX and is passed to every VehicleZoomToSpanManagerGD.
    private var mPadding: IVehicleMap.Padding = IVehicleMap.Padding(50.dp2px(), 240.dp2px(), 50.dp2px(), 200.dp2px())

    companion object {

        const val logTag = "HLTaxiSctxFragment"

        const val updateIntervalMillis = 5_000L

        // The request code for the settings screen opened by openNaviSetting. onActivityResult
        // reloads settings only for this code.
        const val requestCodeSetting = 2201

        // The only message the switch handler reacts to. onViewModeChanged removes any pending one
        // when the view enters mode 1.
        const val msgWhatSwitchNavi = 2184

        // Turns the Log.d calls in the route, waypoint, cross and device-id callbacks on or off.
        const val debugEnabled = true

        // Builds the fragment and stores the UI options and padding on the new instance before it
        // is attached. initMap reads the options for the bottom margin, and startSetSCTX and
        // zoomBy use the padding.
        fun create2(options: HLVehicleDriverSCTXUIOptions? = null): HLVehicleDriverSCTXMapFragment {
            val fragment = HLVehicleDriverSCTXMapFragmentGD()
            fragment.mUIOptions = options
            fragment.mUIOptions?.padding?.let {
                fragment.mPadding = it
            }
            return fragment
        }
    }

    // Set to true by cancelOrder and finishOrder and never reset in this class. Once it is set,
    // onGetNavigationText drops every voice text.
    private val isOrderFinish by lazy { AtomicBoolean(false) }
    // True only while the broadcast mode is MUTE. playTts, and onGetNavigationText outside view
    // mode 0, check it. In view mode 0 the text is still spoken, with 0 as the last argument.
    private var mIsMuteBroadcast = false
    // Makes startSetSCTX load the stored navigation settings only the first time. Later changes
    // come in through onActivityResult.
    private var mNaviSettingsLoaded = false
    // Set by updateDestination, so the setup that follows skips startSelfStudyOrder and clears the
    // flag instead.
    private var mIsDestUpdated = false
    // Set when waypoint index 0 is reached and cleared on each successful route calculation. While
    // it is set, updateNaviInfo posts an ETA of (-1, -1).
    private var mIsArrivedWaypoint: Boolean = false
    private var mEndNameBitmapDescriptor: BitmapDescriptor? = null
    private var mLastNaviLocation: AMapNaviLocation? = null
    // Exists only for order type 1, or for order type 0 once some pax order is at status 40. While
    // it exists, the route manager's own auto zoom is off and zoomToSpan and pax position updates
    // go through it.
    private var mZoomToSpanManager: VehicleZoomToSpanManagerGD? = null
    private var mPaxPositionJob: Job? = null
    // This field and the next one cache the icons created on demand by
    // waypointStartBitmapDescriptor0 and waypointEndBitmapDescriptor0. They are nullable so
    // onDestroy recycles them only if they were created.
    private var mWaypointStartBitmapDescriptor0: BitmapDescriptor? = null
    private var mWaypointEndBitmapDescriptor0: BitmapDescriptor? = null
    // Reset at the start of every updateCameraInfo call and set when any camera in the array has
    // type 0.
    private var mHasSpeedCamera = false
    // The argument passed to switchParallelRoad when parallelView is tapped. It is 0 when neither
    // flag is set, 1 when the parallel-road flag is set (alone or with the elevated flag), and 2
    // when only the elevated flag is set.
    private var mParallelRoadType: Int = 0
    // The name label markers for the first start waypoint and the last end waypoint, with their
    // text bitmaps. removeWillNavi clears all four before each waypoint rebuild.
    private var mStartNameMarker: Marker? = null
    private var mStartNameBitmapDescriptor: BitmapDescriptor? = null
    private var mEndNameMarker: Marker? = null
    // Stays 99 until changePreferences sets a strategy. recordSettingsInUbt reports it as is.
    private var mStrategy: Int = 99

    // A main-looper handler that calls navi() when it receives msgWhatSwitchNavi. Pending messages
    // are removed on entering view mode 1 and in onDestroy.
    private val mSwitchNaviHandler by lazy {
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == msgWhatSwitchNavi) {
                    navi()
                }
            }
        }
    }

    // One VehicleUserPositionManager per pax order id, created by trackPaxPosition.
    // hidePaxPosition removes and stops the entry.
    private val mPaxPositionManagerMap by lazy { HashMap<String, VehicleUserPositionManager>() }
    private val mPaxIconBitmapDescriptor by lazy { BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_pax_icon) }
    private val mCarIconBitmapDescriptor by lazy { BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_car_icon) }
    // Passenger markers keyed by pax order id. showPaxPosition or updatePaxPosition adds them,
    // hidePaxPosition removes them, and onDestroy removes them all.
    private val mPaxMarkerMap by lazy { hashMapOf<String, Marker>() }

    // The lazy initializer is the private function object WaypointStartBitmapDescriptor1 declared
    // at the end of the class. The same holds for WaypointStartBitmapDescriptor2 two lines down.
    private val mWaypointStartBitmapDescriptor1 by lazy(WaypointStartBitmapDescriptor1)
    private val mWaypointEndBitmapDescriptor1 by lazy { BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_end1) }
    private val mWaypointStartBitmapDescriptor2 by lazy(WaypointStartBitmapDescriptor2)
    private val mWaypointEndBitmapDescriptor2 by lazy { BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_end2) }

    // Icons for waypoints between the first and the last. onUpdateOrderInfoModel restyles the
    // first start and the last end with the "0" icons.
    private val mWaypointStartBitmapDescriptor by lazy { BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_start) }
    private val mWaypointEndBitmapDescriptor by lazy { BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_end) }
    private val mColorFF242729 by lazy { Color.parseColor("#FF242729") }
    // True from the start of startSetSCTX until the coroutine it launches has set the order state.
    // waitForFistLocation polls it, which delays status changes and mode switches until setup is
    // done.
    private val initializing by lazy { AtomicBoolean(false) }
    // A single options object that the change* helpers mutate. changeNaviSettings pushes it to the
    // view, and recordSettingsInUbt reads the current angle and map modes from it.
    private val mSctxNaviViewOptions by lazy { SCTXNaviViewOptions() }
    // Decides whether setup and refresh show or hide passenger positions by status.
    // setEnabledAutoShowPaxPosition changes it and applies the change at once.
    private val mIsEnabledAutoShowPaxPosition by lazy { AtomicBoolean(false) }
    // Starts as an empty model. refresh deep-copies incoming orders into this same instance, and
    // the status handlers change its pax statuses in place. Other methods read the current order
    // from it.
    private var mOrderInfoModel: HLVehicleOrderInfoModel? = HLVehicleOrderInfoModel()
    private var mCustomNaviView: VehicleCustomNaviView? = null
    private var mNaviCloseView: ImageView? = null
    // The settings last applied. It is null until the first load, and changePreferences uses that
    // null to skip route recalculation during the first load.
    private var mNaviSettingModel: NaviSettingModel? = null
    // Built in step with mWayPointInfoList: the same entries, in the same order, with names, POI
    // ids and coordinates. It is read by findWaypointModel and by the start coordinate sent to the
    // zoom manager. onDestroy sets it to null.
    private var mWaypointList: MutableList<HLVehicleWaypointModel>? = mutableListOf()

    // Lazy, so the same callback instance is set on each route manager created in startSetSCTX.
    // onDestroyView clears it from the manager.
    private val mDriverRouteCallback: DriverRouteManager.DriverRouteCallback by lazy { DriverRouteCallbackImpl(this) }

    // Reruns the full route setup for the stored order once the fragment is resumed, then
    // reapplies passenger visibility and zoom. updateDestination calls it after writing the new
    // destination into the stored model.
    private fun updateCamera() {
        try {
            lifecycleScope.launchWhenResumed {
                mOrderInfoModel?.let { model ->
                    startSetSCTX(model)
                }
                if (mIsEnabledAutoShowPaxPosition.get()) {
                    removeUnnecessaryLocation()
                }
                zoomBy()
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    // Runs only for order type 0 and rebuilds the zoom manager on every call. The old manager is
    // destroyed and the route manager's auto zoom is turned back on. The first pax order met at
    // status 40 creates a mode-0 manager, which turns auto zoom off again. Each later order's
    // status is then forwarded to it. Example: iterating A(20), B(40), C(50) leaves A unforwarded,
    // creates the manager at B, and forwards B and C.
    private fun zoomBy() {
        val model = mOrderInfoModel ?: return
        if (model.driverOrderType == 0) {
            mZoomToSpanManager?.destroy()
            mZoomToSpanManager = null
            mDriverRouteManager?.setAutoZoomToSpanEnabled(true)
            model.paxOrderMap.values.forEach { orderModel ->
                if (40 == orderModel.orderStatus && mZoomToSpanManager == null) {
                    val map = mSctxNaviView?.map
                    val routeManger = mDriverRouteManager
                    if (map != null && routeManger != null) {
                        mZoomToSpanManager = VehicleZoomToSpanManagerGD(this, routeManger, map, mPadding, 0)
                        routeManger.setAutoZoomToSpanEnabled(false)
                    }
                }
                mZoomToSpanManager?.updateOrderStatus(orderModel.orderId, orderModel.orderStatus)
            }
        }
    }

    // Shows the passenger position for orders whose status is at most 40 and not -1, and hides
    // every other order. Example: statuses 20 and 40 are shown; 50, 60 and -1 are hidden.
    private fun removeUnnecessaryLocation() {
        val model = mOrderInfoModel ?: return
        model.paxOrderMap?.values?.forEach { orderModel ->
            if (orderModel.orderStatus <= 40 && orderModel.orderStatus != -1) {
                showPaxPosition(orderModel)
            } else {
                hidePaxPosition(orderModel)
            }
        }
    }

    // Removes the start and end name markers and recycles their text bitmaps.
    // onUpdateOrderInfoModel calls it before it may add new markers, so at most one pair is on the
    // map.
    private fun removeWillNavi() {
        mStartNameMarker?.remove()
        mStartNameMarker?.destroy()
        mStartNameBitmapDescriptor?.recycle()
        mStartNameBitmapDescriptor = null
        mEndNameMarker?.remove()
        mEndNameMarker?.destroy()
        mEndNameBitmapDescriptor?.recycle()
        mEndNameBitmapDescriptor = null
    }

    // Creates the icon on the first call and returns the cached one after that. The icon is shared
    // by the route overlay start point and the restyled first waypoint.
    private fun waypointStartBitmapDescriptor0(): BitmapDescriptor {
        val icon = mWaypointStartBitmapDescriptor0 ?: BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_start0)
        mWaypointStartBitmapDescriptor0 = icon
        return icon
    }

    private fun waypointEndBitmapDescriptor0(): BitmapDescriptor {
        val icon = mWaypointEndBitmapDescriptor0 ?: BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_end0)
        mWaypointEndBitmapDescriptor0 = icon
        return icon
    }

    // The margins set here are overwritten by mPadding right after the call in startSetSCTX. The
    // car icon and the "0" start and end icons are reused, not created per call.
    private fun createRouteOverlayOptions(): RouteOverlayOptions {
        val options = RouteOverlayOptions()
        options.setCarIcon(mCarIconBitmapDescriptor)
        options.setStartPointIcon(waypointStartBitmapDescriptor0())
        options.setEndPointIcon(waypointEndBitmapDescriptor0())
        options.setRouteWidth(28.dp2px().toFloat())
        options.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: Marker?): View? {
                return null
            }

            override fun getInfoContents(marker: Marker?): View? {
                return null
            }
        })
        options.setMargin(30.dp2px(), 150.dp2px(), 30.dp2px(), 40.dp2px())
        return options
    }

    // Must run after mSctxNaviView is assigned in onViewCreated. The tap actions are wrapped in
    // throttleClick. parallelView switches with the current mParallelRoadType, while
    // parallelViewAbove always passes 2.
    private fun initMap() {
        mUIOptions?.let { options ->
            if (options.bottomMargin != 0) {
                updateBottomMargin(options.bottomMargin)
            }
        }
        mSctxNaviView?.setLazyOverviewButtonView(view?.findViewById<OverviewButtonView>(R.id.overviewButton))
        mSctxNaviView?.setSCTXNaviViewListener(this)
        mNaviCloseView?.setOnClickListener {
            throttleClick {
                closeDetailNavi()
            }
        }
        view?.findViewById<LinearLayout>(R.id.ll_navi_setting)?.setOnClickListener {
            throttleClick {
                openNaviSetting()
            }
        }
        view?.findViewById<ImageView>(R.id.parallelView)?.setOnClickListener {
            throttleClick {
                mAMapNavi?.switchParallelRoad(mParallelRoadType)
            }
        }
        view?.findViewById<ImageView>(R.id.parallelViewAbove)?.setOnClickListener {
            throttleClick {
                mAMapNavi?.switchParallelRoad(2)
            }
        }
    }

    // Leaves turn-by-turn mode by asking for view mode 0.
    private fun closeDetailNavi() {
        sctx()
    }

    // Does nothing without a context. A RESULT_OK result for requestCodeSetting is picked up in
    // onActivityResult.
    private fun openNaviSetting() {
        val context = context ?: return
        startActivityForResult(Intent(context, VehicleNaviSettingActivity::class.java), requestCodeSetting)
    }

    // 等待初始化结束
    private suspend fun waitForFistLocation(): Boolean = suspendCancellableCoroutine { continuation ->
        lifecycleScope.launch {
            // Waits at least one 10 ms delay even if setup is already finished, then checks
            // initializing every 10 ms. The result is always true; callers only rely on the fact
            // that it returned.
            do {
                delay(10)
            } while (initializing.get())
            continuation.resume(true)
        }
    }

    // Picks the ETA to post. After waypoint 0 has been reached it is (-1, -1); otherwise it is the
    // first via point's distance and time when via info exists, and else the remaining distance
    // and time of the whole path. Example: a via list starting with (1200 m, 180 s) posts that
    // pair.
    private fun updateNaviInfo(naviInfo: NaviInfo) {
        etaInfoData().postValue(
            if (mIsArrivedWaypoint) {
                HLVehicleEtaInfoModel(-1, -1)
            } else if (naviInfo.toViaInfo != null && naviInfo.toViaInfo.isNotEmpty()) {
                HLVehicleEtaInfoModel(naviInfo.toViaInfo[0].distance, naviInfo.toViaInfo[0].time)
            } else {
                HLVehicleEtaInfoModel(naviInfo.pathRetainDistance, naviInfo.pathRetainTime)
            }
        )

        val waypointList = mutableListOf<WaypointInfoModel>()
        naviInfo.toViaInfo?.forEach {
            waypointList.add(WaypointInfoModel(it.viaIndex, it.distance, it.time))
        }
        // An update with no via points posts nothing here, so observers keep the last waypoint
        // list.
        if (waypointList.size > 0) {
            waypointInfoData().postValue(waypointList)
            waypointInfoListData().postValue(waypointList.toMutableList())
        }
    }


    // Applies settings loaded from storage or returned by the settings screen. On the first load
    // everything is applied. Later calls apply only the fields that differ from the stored model.
    // A null argument changes nothing but is still recorded.
    private fun changeNaviSettings(naviSettingModel: NaviSettingModel?) {
        val currentSettingModel = mNaviSettingModel
        // On the first load every setting is applied and the view options are pushed once. Because
        // `mNaviSettingModel` is still null during `changePreferences`, that call returns before
        // `manager.recalculateRoute()`.
        if (currentSettingModel == null && naviSettingModel != null) {
            changePreferences(
                    naviSettingModel.drivingStrategy.contains(0),
                    naviSettingModel.drivingStrategy.contains(2),
                    naviSettingModel.drivingStrategy.contains(1),
                    naviSettingModel.drivingStrategy.contains(3),
                    false
            )

            changeBroadcastModel(broadcastFor(naviSettingModel.broadcastMode))
            setAutoZoomMap(naviSettingModel.autoZoomMap)
            changeTrackingMode(if (naviSettingModel.trackingMode == 1) SCTXNaviViewOptions.NaviAngleMode.NORTH_UP_MODE else SCTXNaviViewOptions.NaviAngleMode.CAR_UP_MODE)
            changeMapViewModeType(mapModeFor(naviSettingModel.mapViewModeType))

            mSctxNaviView?.setSCTXNaviViewOptions(mSctxNaviViewOptions)
            mNaviSettingModel = naviSettingModel
        } else if (currentSettingModel != null && naviSettingModel != null) {

            // The strategies count as equal when the sizes match and every new code is in the old
            // list. Example: [0, 2] against [2, 0] is equal and keeps the route; [0] against [0,
            // 3] differs and calls changePreferences, which recalculates because settings are
            // already loaded.
            var isStrategyEqual = false
            if (currentSettingModel.drivingStrategy?.size == naviSettingModel.drivingStrategy.size) {
                if (!naviSettingModel.drivingStrategy.any { mNaviSettingModel?.drivingStrategy?.contains(it) != true }) {
                    isStrategyEqual = true
                }
            }

            if (!isStrategyEqual) {
                changePreferences(
                    naviSettingModel.drivingStrategy.contains(0),
                    naviSettingModel.drivingStrategy.contains(2),
                    naviSettingModel.drivingStrategy.contains(1),
                    naviSettingModel.drivingStrategy.contains(3),
                    false
                )
            }

            // mNaviSettingModel still holds the previous settings here; the new model is stored
            // only below.
            if (mNaviSettingModel?.broadcastMode != naviSettingModel.broadcastMode) {
                changeBroadcastModel(broadcastFor(naviSettingModel.broadcastMode))
            }

            if (mNaviSettingModel?.autoZoomMap != naviSettingModel.autoZoomMap) {
                setAutoZoomMap(naviSettingModel.autoZoomMap)
            }

            if (mNaviSettingModel?.trackingMode != naviSettingModel.trackingMode) {
                changeTrackingMode(if (naviSettingModel.trackingMode == 1) SCTXNaviViewOptions.NaviAngleMode.NORTH_UP_MODE else SCTXNaviViewOptions.NaviAngleMode.CAR_UP_MODE)
            }

            if (mNaviSettingModel?.mapViewModeType != naviSettingModel.mapViewModeType) {
                changeMapViewModeType(mapModeFor(naviSettingModel.mapViewModeType))
            }

            // The view options are pushed again only when an option held in mSctxNaviViewOptions
            // changed. The broadcast mode and the strategy go straight to AMapNavi and the route
            // manager. Either branch records the settings once.
            if (mNaviSettingModel?.autoZoomMap != naviSettingModel.autoZoomMap
                || mNaviSettingModel?.trackingMode != naviSettingModel.trackingMode
                || mNaviSettingModel?.mapViewModeType != naviSettingModel.mapViewModeType) {
                mSctxNaviView?.setSCTXNaviViewOptions(mSctxNaviViewOptions)
                mNaviSettingModel = naviSettingModel
            } else {
                mNaviSettingModel = naviSettingModel
                recordSettingsInUbt()
                return
            }
        }
        recordSettingsInUbt()
    }

    // Maps the stored broadcast code to the navi mode. Any unknown code falls back to DETAIL.
    private fun broadcastFor(type: Int) = when (type) {
        0 -> BroadcastMode.DETAIL
        1 -> BroadcastMode.CONCISE
        2 -> BroadcastMode.MUTE
        else -> BroadcastMode.DETAIL
    }

    // Maps the stored map mode code to the view's map mode. Any unknown code falls back to AUTO.
    private fun mapModeFor(type: Int) = when (type) {
        0 -> SCTXNaviViewOptions.NaviViewMapMode.AUTO
        1 -> SCTXNaviViewOptions.NaviViewMapMode.DAY
        2 -> SCTXNaviViewOptions.NaviViewMapMode.NEIGHT
        else -> SCTXNaviViewOptions.NaviViewMapMode.AUTO
    }

    // Applies a status change that has already passed handleUpdateOrderInfoModel. It clears the
    // waypoint lists, writes the status into the stored pax order, pushes the whole model, and
    // then updates the route. For order type 0 only the route state changes. For type 1, statuses
    // -1 to 60 rebuild the waypoints from the updated statuses, and 170 or 180 end the route with
    // state 4.
    private fun stopNavi(
        model: HLVehicleOrderInfoModel,
        pair: Pair<Int, HLVehiclePaxOrderInfoModel>
    ) {
        mWayPointInfoList = null
        mWaypointList?.clear()
        model.setSyncGDNavigationRoute(true)
        // Written before the push and the waypoint rebuild so both see the new status. Example:
        // after startTrip (50) on a type 1 order, that passenger's start point fails the
        // status-below-50 test and drops out of the rebuilt waypoints.
        model.paxOrderMap[pair.second.orderId]?.orderStatus = pair.first

        HLVehicleSelfStudyDriverManager.pushOrderInfo(model)
        when (model.driverOrderType) {
            0 -> {
                // 订单状态映射为路线状态
                mDriverRouteManager?.setOrderState(
                    when (pair.first) {
                        -1 -> 4
                        20 -> 1
                        40 -> 2
                        50 -> 3
                        60, 170, 180 -> 4
                        else -> 0
                    }
                )
            }
            1 -> {
                when (pair.first) {
                    -1, 20, 40, 50, 60 -> {
                        mDriverRouteManager?.setWayPoints(onUpdateOrderInfoModel(model))
                    }
                    170, 180 -> {
                        mDriverRouteManager?.setOrderState(4)
                    }
                }
            }
        }
    }

    // Adds the name label for a passenger's start (type 0) or end (type 1). Nothing is added when
    // either coordinate is exactly 0.0 or the name is empty. The start label gets zIndex 6 so it
    // sits above the end label at 5.
    private fun addPaxNameMarker(paxOrderId: String, waypointType: Int) {
        val paxModel = mOrderInfoModel?.paxOrderMap?.get(paxOrderId) ?: return

        if (waypointType == 0) {
            val latlng = paxModel.startLatLng
            val startName = paxModel.startName
            if (latlng.lat != 0.0 && latlng.lng != 0.0 && startName != "") {
                var marker: Marker? = null
                val map = view?.findViewById<HLSCTXNaviView>(R.id.sctxNaviView)?.map
                if (map != null) {
                    val options = MarkerOptions().position(LatLng(latlng.lat, latlng.lng))
                    val bitmap = createNameBitmapDescriptor(startName)
                    mStartNameBitmapDescriptor = bitmap
                    marker = map.addMarker(options.icon(bitmap).zIndex(6f).anchor(0f, 0.2f))
                }
                mStartNameMarker = marker
            }
        } else if (waypointType == 1) {
            val latLng = paxModel.endLatLng
            val endName = paxModel.endName
            if (latLng.lat != 0.0 && latLng.lng != 0.0 && endName != "") {
                var marker: Marker? = null
                val map = view?.findViewById<HLSCTXNaviView>(R.id.sctxNaviView)?.map
                if (map != null) {
                    val options = MarkerOptions().position(LatLng(latLng.lat, latLng.lng))
                    val bitmap = createNameBitmapDescriptor(endName)
                    mEndNameBitmapDescriptor = bitmap
                    marker = map.addMarker(options.icon(bitmap).zIndex(5f).anchor(0F, 0.2F))
                }
                mEndNameMarker = marker
            }
        }
    }

    // Renders the address as a bold, stroked text view, at most three lines and 160 dp wide, and
    // turns it into a map icon. The stroke width is the text size in pixels divided by 6: 12 sp at
    // a scale of 3 is 36 px, which gives a 6 px stroke.
    private fun createNameBitmapDescriptor(address: String): BitmapDescriptor {
        val textView = StrokeTextView(getActivity())
        textView.textSize = 12f
        textView.setStrokeColor(Color.WHITE)
        textView.setStrokeWidth((textView.textSize / 6).toInt())
        textView.maxLines = 3
        textView.maxWidth = 160.dp2px()
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setPadding(8.dp2px(), 5.dp2px(), 8.dp2px(), 5.dp2px())
        textView.setTextColor(mColorFF242729)
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.text = address
        return BitmapDescriptorFactory.fromView(textView)
    }

    // Keeps the mute flag in step with the mode sent to AMapNavi, so app-side TTS in playTts and
    // onGetNavigationText follows the same setting.
    private fun changeBroadcastModel(newModel: Int) {
        mIsMuteBroadcast = newModel == BroadcastMode.MUTE
        mAMapNavi?.setBroadcastMode(newModel)
    }

    private fun changeTrackingMode(mode: SCTXNaviViewOptions.NaviAngleMode) {
        mSctxNaviViewOptions.setNaviAngleMode(mode)
    }

    private fun changeMapViewModeType(mode: SCTXNaviViewOptions.NaviViewMapMode) {
        mSctxNaviViewOptions.setNaviViewMapMode(mode)
    }

    // The call sites pass drivingStrategy codes as flags: 0 for avoidCongestion, 2 for
    // avoidHighSpeed, 1 for avoidCost and 3 for highSpeed. multipleRoutes is always false in this
    // class.
    private fun changePreferences(
        avoidCongestion: Boolean,
        avoidHighSpeed: Boolean,
        avoidCost: Boolean,
        highSpeed: Boolean,
        multipleRoutes: Boolean = false
    ) {
        val isDefaultStrategy = !avoidCongestion && !avoidHighSpeed && !avoidCost && !highSpeed
        val manager = mDriverRouteManager ?: return
        // With no avoid/prefer flag set and the grey switch equal to "true", 10 is passed to `setNaviStrategy`
        // without consulting `AMapNavi`. Otherwise the value comes from `strategyConvert`.
        if (isDefaultStrategy && "true" == GalileoUtils.getGreyResult("taxi.path.plan.gaode").value) {
            manager.setUseDefaultStrategy(false)
            manager.setNaviStrategy(10)
            mStrategy = 10
            // Route recalculation via `recalculateRoute` runs only for settings changes after the first load,
            // never during the first load itself.
            if (mNaviSettingModel == null) return
        } else {
            manager.setUseDefaultStrategy(isDefaultStrategy)
            // If navi is not obtained yet, this returns before `setNaviStrategy` is called, leaving `mStrategy`
            // at its previous value (99 initially).
            val naviService = mAMapNavi ?: return
            val strategy = naviService.strategyConvert(avoidCongestion, avoidHighSpeed, avoidCost, highSpeed, multipleRoutes)
            manager.setNaviStrategy(strategy)
            mStrategy = strategy
            if (mNaviSettingModel == null) return
        }
        manager.recalculateRoute()
    }

    private fun setAutoZoomMap(value: Boolean) {
        mSctxNaviViewOptions.setAutoChangeZoom(value)
    }

    // Statuses -1 and 60 apply at once. 170 sets every pax order to 60 and 180 sets every pax
    // order to -1 before applying. 20, 40 and 50 are delayed until setup has finished, so they
    // never rebuild waypoints while startSetSCTX is running.
    private fun handleUpdateOrderInfoModel(
        pair: Pair<Int, HLVehiclePaxOrderInfoModel>
    ) {
        val model = mOrderInfoModel ?: return
        val statusOfModel = model.paxOrderMap[pair.second.orderId]
        // A status change is applied only when it differs from the stored status for that pax
        // order, so a repeated start/arrive/finish event for the same order does nothing. The
        // whole-order statuses 170 and 180 do not refer to a single pax order and always apply.
        if ((statusOfModel != null && statusOfModel.orderStatus != pair.first) || pair.first == 170 || pair.first == 180) {
            when (pair.first) {
                -1, 60 -> {
                    // 直接更新
                }
                170 -> {
                    model.paxOrderMap.values.forEach { paxOrderModel ->
                        paxOrderModel.orderStatus = 60
                    }
                }
                180 -> {
                    model.paxOrderMap.values.forEach { paxOrderModel ->
                        paxOrderModel.orderStatus = -1
                    }
                }
                else -> {
                    // 等待初始化完成后再更新
                    lifecycleScope.launchWhenResumed {
                        // waitForFistLocation always returns true, so stopNavi always runs once
                        // the fragment is resumed again. The return below keeps it from also
                        // running straight away.
                        if (waitForFistLocation()) {
                            lifecycleScope.launchWhenResumed {
                                stopNavi(model, pair)
                            }
                        }
                    }
                    return
                }
            }
            stopNavi(model, pair)
        }
    }

    // Tracks the raw pax order sequence as JSON before each setup; a null list is not tracked.
    private fun uploadWayPoints(list: List<HLVehiclePaxOrderSequenceModel>?) {
        list?.let {
            val ubtEvent = BasePointUbtEvent("sctx.driver.update.gdwaypoints", "ecoexpress")
            ubtEvent.putBusinessInfo("waypointList", GsonUtils.toJson(list))
            HiUBT.getInstance().track(ubtEvent)
        }
    }

    // Tracks the waypoint models that were actually kept after status filtering; a null list is
    // not tracked.
    private fun uploadWayPoints2(list: List<HLVehicleWaypointModel>?) {
        list?.let {
            val ubtEvent = BasePointUbtEvent("sctx.driver.update.gdwaypoints2", "ecoexpress")
            ubtEvent.putBusinessInfo("waypointList", GsonUtils.toJson(list))
            HiUBT.getInstance().track(ubtEvent)
        }
    }

    // Returns "" for a null or empty id, otherwise the MD5Utils encoding. The route manager and
    // relay orders use this form of the id.
    private fun getTransitionId(id: String?): String {
        return if (TextUtils.isEmpty(id)) "" else MD5Utils.encode(id)
    }

    // Walks the pax order sequence and keeps a start point only while its order is below 50 and
    // not -1, and an end point only while it is below 60 and not -1. If the first kept point is a
    // start, it gets the start0 icon and a name label; if the last kept point is an end, it gets
    // the end0 icon and a name label. Example: sequence A-start, B-start, A-end, B-end with A at
    // 50 gives B-start, A-end, B-end, with B's start and end labelled.
    private fun onUpdateOrderInfoModel(
        model: HLVehicleOrderInfoModel
    ): List<WayPointInfo> {
        val waypointList: MutableList<WayPointInfo> = mutableListOf()
        mWaypointList?.clear()
        removeWillNavi()
        model.paxOrderSequence.forEach { t ->
            val paxOrderId = t.paxOrderId
            if (t.sequenceType == 0) {
                // 起点
                val orderInfoModel = model.paxOrderMap[paxOrderId]
                if (orderInfoModel != null && orderInfoModel.orderStatus < 50 && orderInfoModel.orderStatus != -1) {
                    val waypointInfo = WayPointInfo(0,
                            if (!TextUtils.isEmpty(paxOrderId)) MD5Utils.encode(paxOrderId) else "",
                            LatLng(orderInfoModel.startLatLng.lat, orderInfoModel.startLatLng.lng))
                    val style = WayPointInfo.Style()
                    style.setIcon(mWaypointStartBitmapDescriptor)
                    style.setAnchor(0.5f, 0.5f)
                    waypointInfo.setStyle(style)
                    waypointList.add(waypointInfo)
                    mWaypointList?.add(HLVehicleWaypointModel(orderInfoModel.orderId,
                            orderInfoModel.startName, orderInfoModel.startPOIId,
                            orderInfoModel.startLatLng.lat, orderInfoModel.startLatLng.lng,
                            0))
                }
            } else if (t.sequenceType == 1) {
                // 终点
                val orderInfoModel = model.paxOrderMap[paxOrderId]
                if (orderInfoModel != null && orderInfoModel.orderStatus < 60 && orderInfoModel.orderStatus != -1) {
                    val waypointInfo = WayPointInfo(1,
                            if (!TextUtils.isEmpty(paxOrderId)) MD5Utils.encode(paxOrderId) else "",
                            LatLng(orderInfoModel.endLatLng.lat, orderInfoModel.endLatLng.lng))
                    val style = WayPointInfo.Style()
                    style.setIcon(mWaypointEndBitmapDescriptor)
                    style.setAnchor(0.5f, 0.5f)
                    waypointInfo.setStyle(style)
                    waypointList.add(waypointInfo)
                    mWaypointList?.add(HLVehicleWaypointModel(orderInfoModel.orderId,
                            orderInfoModel.endName, orderInfoModel.endPOIId,
                            orderInfoModel.endLatLng.lat, orderInfoModel.endLatLng.lng,
                            1))
                }
            }
        }
        val waypointModels = mWaypointList
        if (waypointModels != null && waypointList.isNotEmpty() && waypointModels.isNotEmpty()) {
            // Both lists get an entry at the same time, so index 0 and the last index refer to the
            // same stop in each.
            val startWaypoint = waypointList[0]
            val endWaypoint = waypointList[waypointList.size - 1]
            if (startWaypoint.type == 0) {
                // 起点
                val style = WayPointInfo.Style()
                style.setIcon(waypointStartBitmapDescriptor0())
                style.setAnchor(0.5f, 0.9512195f)
                startWaypoint.setStyle(style)
                waypointModels[0].paxOrderId?.let {
                    addPaxNameMarker(it, 0)
                }
            }

            if (endWaypoint.type == 1) {
                // 终点
                val style = WayPointInfo.Style()
                style.setIcon(waypointEndBitmapDescriptor0())
                style.setAnchor(0.5f, 0.9512195f)
                endWaypoint.setStyle(style)
                waypointModels[waypointModels.size - 1].paxOrderId?.let {
                    addPaxNameMarker(it, 1)
                }
            }

            // Gives the zoom manager the first kept stop as its start point.
            mZoomToSpanManager?.updateStartLatLng(LatLng(waypointModels[0].lat, waypointModels[0].lon))
        }
        // 行程点上传ubt
        uploadWayPoints2(mWaypointList)
        mWayPointInfoList = waypointList
        return waypointList
    }

    // Sets up the route for the given model. Type 0 orders get a single origin and destination
    // from the first pax order. Type 1 orders get a waypoint list and a mode-1 zoom manager.
    // Settings are loaded on the first run, and the route state is set before initializing is
    // cleared.
    private fun startSetSCTX(model: HLVehicleOrderInfoModel) {
        uploadWayPoints(model.paxOrderSequence)
        // 标记初始化中，waitForFistLocation 会等到初始化结束
        initializing.set(true)
        mWayPointInfoList = null
        mWaypointList?.clear()
        val context = this.context
        if (context != null) {
            // After updateDestination only the flag is cleared, so the self-study order is not
            // started again for the same order.
            if (!mIsDestUpdated) {
                model.setSyncGDNavigationRoute(true)
                HLVehicleSelfStudyDriverManager.startSelfStudyOrder(
                        context.applicationContext,
                        model
                )
            } else {
                mIsDestUpdated = false
            }
        }
        val sctxNaviView = this.mSctxNaviView
        if (sctxNaviView != null) {
            // Allows at most three route retries per set-up. The observer in `onViewCreated`
            // decrements the count on result 1001 and calls `recalculateRoute` while the count is above 0.
            routeRetryCount().set(3)
            val naviOptions = createRouteOverlayOptions()
            naviOptions.setMargin(mPadding.left, mPadding.right, mPadding.top, mPadding.bottom)
            // The route manager is created once per view and reused. The settings in `also` apply
            // only on that creation.
            val driverRouteManager: DriverRouteManager = mDriverRouteManager
                    ?: MapFactory.createDriverRouteManager(activity?.application, sctxNaviView, naviOptions).also {
                        it.setArriveRadius(100F)
                        it.setNaviMode(1)
                        it.setDriverRouteCallback(mDriverRouteCallback)
                        it.setDrawPassedTrace(true)
                        it.setRefreshTrafficInterval(3000)
                        it.setRouteRefreshMode(1)
                    }
            mDriverRouteManager = driverRouteManager
            HLMapSCTXManager.setDriverRouteManager(mDriverRouteManager)
            mSctxNaviViewOptions.setRouteOverlayOptions(naviOptions)
            // The same hashed id is used as the relay main order id and in the OrderProperty.
            val transactionId =
                    if (TextUtils.isEmpty(model.driverOrderId)) "" else MD5Utils.encode(model.driverOrderId)
            HLMapSCTXManager.setRelayMainOrderId(transactionId)
            when (model.driverOrderType) {
                // The origin and destination come from the first pax order; a missing one gives
                // (0.0, 0.0).
                0 -> {
                    val orderProperty = OrderProperty(0, transactionId)
                    if (!TextUtils.isEmpty(model.plateNumber)) {
                        val carInfo = CarInfo()
                        carInfo.setPlateNumber(model.plateNumber)
                        orderProperty.setCarInfo(carInfo)
                    }
                    val startPOI =
                            LatLng(model.paxOrderMap.values.firstOrNull()?.startLatLng?.lat
                                    ?: 0.0, model.paxOrderMap.values.firstOrNull()?.startLatLng?.lng
                                    ?: 0.0)
                    val endPOI =
                            LatLng(model.paxOrderMap.values.firstOrNull()?.endLatLng?.lat
                                    ?: 0.0, model.paxOrderMap.values.firstOrNull()?.endLatLng?.lng
                                    ?: 0.0)
                    // When neither POI id of the first pax order passes isNotNullOrEmpty, plain
                    // coordinates are sent. Otherwise both points are sent as Poi objects, with ""
                    // standing in for a missing name or id.
                    if (!model.paxOrderMap.values.firstOrNull()?.startPOIId.isNotNullOrEmpty()
                            && !model.paxOrderMap.values.firstOrNull()?.endPOIId.isNotNullOrEmpty()) {
                        mDriverRouteManager?.setOrderProperty(orderProperty, startPOI, endPOI)
                    } else {
                        mDriverRouteManager?.setOrderProperty(
                                orderProperty, Poi(model.paxOrderMap.values.firstOrNull()?.startName
                                ?: "", startPOI, model.paxOrderMap.values.firstOrNull()?.startPOIId
                                ?: ""),
                                Poi(model.paxOrderMap.values.firstOrNull()?.endName
                                        ?: "", endPOI, model.paxOrderMap.values.firstOrNull()?.endPOIId
                                        ?: ""),
                                null
                        )
                    }
                }
                // Sets a type-1 order property, then the filtered waypoints, then replaces the
                // zoom manager. Waypoint zoom and auto zoom are turned off on the route manager so
                // only the new manager controls the camera.
                1 -> {
                    mDriverRouteManager?.let { routeManager ->
                        val oi = OrderProperty(1,
                                transactionId)
                        if (!TextUtils.isEmpty(model.plateNumber)) {
                            val carInfo: CarInfo = CarInfo()
                            carInfo.setPlateNumber(model.plateNumber)
                            oi.setCarInfo(carInfo)
                        }
                        routeManager.setOrderProperty(oi)
                    }

                    mDriverRouteManager?.setWayPoints(onUpdateOrderInfoModel(model))
                    mZoomToSpanManager?.destroy()
                    mZoomToSpanManager = null
                    mDriverRouteManager?.setAutoZoomToSpanEnabled(true)
                    val map = mSctxNaviView?.map
                    val routeManger = mDriverRouteManager
                    if (map != null && routeManger != null) {
                        mZoomToSpanManager = VehicleZoomToSpanManagerGD(this, routeManger, map, mPadding, 1)
                        routeManger.setWayPointZoomEnabled(false)
                        routeManger.setAutoZoomToSpanEnabled(false)
                    }
                }
            }

            mDriverRouteManager?.getStartPointMarker()?.setAnchor(0.5F, 0.9512195F)
            mDriverRouteManager?.getEndPointMarker()?.setAnchor(0.5F, 0.9512195F)
            // The status-to-state mapping matches stopNavi for type 0: 20 gives 1, 40 gives 2, 50
            // gives 3, and -1, 60, 170 and 180 give 4. Type 1 orders always start at state 1.
            // initializing is cleared last, so anything waiting in waitForFistLocation resumes
            // only after the order state is set.
            lifecycleScope.launch {
                if (!mNaviSettingsLoaded) {
                    activity?.let { fragmentActivity ->
                        changeNaviSettings(
                                VehicleNaviSettingsManager.getInstance(fragmentActivity.application)
                                        .asyncLoadNaviSettings()
                        )
                    }
                    mNaviSettingsLoaded = true
                }
                if (model.driverOrderType == 0) {
                    mDriverRouteManager?.setOrderState(
                            when (model.paxOrderMap.values.firstOrNull()?.orderStatus) {
                                20 -> 1
                                50 -> 3
                                40 -> 2
                                -1, 180, 170, 60 -> 4
                                else -> 0
                            })
                } else {
                    mDriverRouteManager?.setOrderState(1)
                }

                initializing.set(false)
            }
        }
    }

    // Matches on exact Double equality of latitude and longitude and returns the first match. It
    // returns null when nothing matches or after onDestroy has set the list to null.
    fun findWaypointModel(lat: Double, lon: Double): HLVehicleWaypointModel? {
        mWaypointList?.forEach { model ->
            if (model.lat == lat && model.lon == lon) {
                return model
            }
        }
        return null
    }

    override fun OnUpdateTrafficFacility(p0: AMapNaviTrafficFacilityInfo?) {

    }

    override fun OnUpdateTrafficFacility(p0: Array<out AMapNaviTrafficFacilityInfo>?) {

    }

    override fun onNaviSettingClick() {

    }

    override fun onNaviViewShowMode(p0: Int) {

    }

    // Only view type 0 is handled. Mode 0 (overview) hides the custom navi UI and posts 1. Mode 1
    // (turn-by-turn) shows it, drops any pending switch message and posts 0. The zoom manager gets
    // the same inverted value as the live data.
    override fun onViewModeChanged(type: Int, mode: Int) {
        if (type == 0 && mode == 0) {
            mCustomNaviView?.visibility = View.GONE
            mNaviCloseView?.visibility = View.GONE
            naviViewModeData().postValue(1)
            mZoomToSpanManager?.setViewMode(1)
        } else if (type == 0 && mode == 1) {
            mSwitchNaviHandler.removeMessages(msgWhatSwitchNavi)
            mCustomNaviView?.visibility = View.VISIBLE
            mNaviCloseView?.visibility = View.VISIBLE
            naviViewModeData().postValue(0)
            mZoomToSpanManager?.setViewMode(0)
        }
    }

    override fun onNaviAngleModeChanged(p0: SCTXNaviViewOptions.NaviAngleMode?) {

    }

    override fun onNaviViewMapModeChanged(p0: SCTXNaviViewOptions.NaviViewMapMode?) {

    }

    // An incoming model equal to the stored one is ignored. Otherwise, once resumed, the stored
    // model becomes a deep copy. Setup then runs on the incoming instance, while the pax
    // visibility and zoomBy steps read the stored copy.
    override fun refresh(hLVehicleOrderInfoModel: HLVehicleOrderInfoModel) {
        try {
            if (mOrderInfoModel == null) {
                mOrderInfoModel = HLVehicleOrderInfoModel()
            }
            val model = mOrderInfoModel!!
            if (model != hLVehicleOrderInfoModel) {
                lifecycleScope.launchWhenResumed {
                    mOrderInfoModel!!.deepCopy(hLVehicleOrderInfoModel)
                    startSetSCTX(hLVehicleOrderInfoModel)
                    if (mIsEnabledAutoShowPaxPosition.get()) {
                        removeUnnecessaryLocation()
                    }
                    zoomBy()
                }
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    // Status 20 is used for starting pickup; arrivePickUp uses 40, startTrip 50, finishTrip 60 and
    // cancelPaxOrder -1. All of them are checked against the stored status before they apply.
    override fun startPickUp(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
        handleUpdateOrderInfoModel(
            Pair(20, paxOrderInfoModel)
        )
    }

    // Sends the new destination with MD5-encoded ids, then writes it into the stored pax order so
    // the rebuilt route and end waypoint use it. A missing destination becomes (0.0, 0.0) with an
    // empty name and POI id.
    override fun updateDestination(hlVehicleUpdateDestEntity: HLVehicleUpdateEndEntity) {
        val updateModle = HLSCTXUpdateDestEntity().also {
            it.setDriverOrderId(MD5Utils.encode(hlVehicleUpdateDestEntity.driverOrderId))
            it.setPaxOrderId(MD5Utils.encode(hlVehicleUpdateDestEntity.paxOrderId))
            it.setNewDest(HLSCTXPosition().apply {
                setLat(hlVehicleUpdateDestEntity.destination?.lat ?: 0.0)
                setLng(hlVehicleUpdateDestEntity.destination?.lng ?: 0.0)
                setPoiId(hlVehicleUpdateDestEntity.destination?.poiId ?: "")
                setShortAddress(hlVehicleUpdateDestEntity.destination?.shortAddress ?: "")
            })
        }

        // Must be set before updateCamera, so the setup it triggers skips startSelfStudyOrder.
        mIsDestUpdated = true
        HLVehicleSelfStudyDriverManager.updateDestination(updateModle)

        val model = mOrderInfoModel ?: return
        val paxModel = model.paxOrderMap[hlVehicleUpdateDestEntity.paxOrderId]
        paxModel?.apply {
            val destination = hlVehicleUpdateDestEntity.destination
            endLatLng = VehicleLatLng(destination?.lat ?: 0.0, destination?.lng ?: 0.0)
            endName = destination?.shortAddress ?: ""
            endPOIId = destination?.poiId ?: ""
        }

        val model2 = HLVehicleOrderInfoModel()
        model2.setDriverOrderType(model.driverOrderType)
        model2.setDriverOrderId(model.driverOrderId)
        model2.setBizType(model.bizType)
        model2.setDriverUserId(model.driverUserId)
        model2.setPaxOrderMap(model.paxOrderMap)
        model2.setPaxOrderSequence(model.paxOrderSequence)
        model2.setPlateNumber(model.plateNumber)
        model2.setSubBizType(model.subBizType)
        val sctxNaviView = mSctxNaviView
        if (sctxNaviView != null) {
            // The mode is read before the setup restarts, so the fragment returns to whichever of
            // overview or turn-by-turn was showing.
            val mode = sctxNaviView.currentViewMode
            updateCamera()
            if (mode == 0) {
                sctx()
            } else if (mode == 1) {
                navi()
            }
        }
    }

    override fun updateBottomMargin(bottomMargin: Int?) {
        lifecycleScope.launchWhenResumed {
            val overviewButton = view?.findViewById<View>(R.id.overviewButton) ?: return@launchWhenResumed
            val layoutParams = overviewButton.layoutParams as? ViewGroup.MarginLayoutParams ?: return@launchWhenResumed
            layoutParams.bottomMargin = bottomMargin ?: 0
            overviewButton.layoutParams = layoutParams
            // Null and 0 are ignored for the parallel-road button, so it never gets a margin of 0.
            if (bottomMargin != null && bottomMargin != 0) {
                val naviImages = view?.findViewById<ImageView>(R.id.parallelView)
                val naviParams = naviImages?.layoutParams as? ConstraintLayout.LayoutParams
                naviParams?.let {
                    naviParams.bottomMargin = bottomMargin
                    view?.findViewById<ImageView>(R.id.parallelView)?.layoutParams = it
                }
            }
        }
    }

    // Speaks app-side text unless the broadcast mode is mute; nothing happens without a context.
    fun playTts(ttsText: String) {
        if (!mIsMuteBroadcast) {
            context?.let {
                TTSServiceManager.speak(it.applicationContext, TtsMsg(ttsText, priority = "high"), 1)
            }
        }
    }

    // Turning the flag on shows or hides each pax order by status at once. Turning it off hides
    // every passenger and stops its position polling.
    override fun setEnabledAutoShowPaxPosition(enabled: Boolean) {
        mIsEnabledAutoShowPaxPosition.set(enabled)
        if (mIsEnabledAutoShowPaxPosition.get()) {
            removeUnnecessaryLocation()
        } else {
            mOrderInfoModel?.paxOrderMap?.values?.forEach { orderModel ->
                hidePaxPosition(orderModel)
            }
        }
    }

    // Passes the relay order's first pickup point (or 0.0, 0.0) to the route manager. It links the
    // relay to the current driver order id, forces the relay's first pax order to status 20, and
    // pushes it.
    override fun addRelayOrder(relayOrderInfoModel: HLVehicleOrderInfoModel) {
        try {
            val orderId = getTransitionId(relayOrderInfoModel.driverOrderId)
            val startLatLng = relayOrderInfoModel.paxOrderMap.values.firstOrNull()?.startLatLng
            mDriverRouteManager?.addRelayOrder(SCTXRelayOrderInfo(orderId, LatLng(startLatLng?.lat ?: 0.0, startLatLng?.lng ?: 0.0)))
            mOrderInfoModel?.let {
                relayOrderInfoModel.setRelayMainOrderId(getTransitionId(it.driverOrderId))
            }
            relayOrderInfoModel.paxOrderMap.values.firstOrNull()?.orderStatus = 20
            HLVehicleSelfStudyDriverManager.pushOrderInfo(relayOrderInfoModel)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    override fun arrivePickUp(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
        handleUpdateOrderInfoModel(
                Pair(40, paxOrderInfoModel)
        )
    }

    override fun onNaviBackClick(): Boolean {
        return false
    }

    override fun onOverviewButtonClick() {

    }

    override fun startTrip(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
        handleUpdateOrderInfoModel(
                Pair(50, paxOrderInfoModel)
        )
    }

    override fun onSCTXNaviViewLoaded() {

    }

    override fun finishTrip(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
        handleUpdateOrderInfoModel(
                Pair(60, paxOrderInfoModel)
        )
    }

    // Waits for the resumed state. The zoom manager is used when one exists; otherwise the route
    // manager's own zoomToSpan runs.
    override fun zoomToSpan() {
        lifecycleScope.launchWhenResumed {
            val zoomToSpanManager = mZoomToSpanManager
            if (zoomToSpanManager != null) {
                zoomToSpanManager.zoomToSpan(true)
            } else {
                mDriverRouteManager?.zoomToSpan()
            }
        }
    }

    override fun cancelPaxOrder(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
        handleUpdateOrderInfoModel(
            Pair(-1, paxOrderInfoModel)
        )
    }

    // Passes an empty pax model because 180 applies to every pax order. The finish flag is set
    // afterwards, which mutes all later voice texts.
    override fun cancelOrder() {
        handleUpdateOrderInfoModel(
                Pair(180, HLVehiclePaxOrderInfoModel())
        )
        isOrderFinish.set(true)
    }

    // Adds a marker at the passenger's start point only if none exists for the order, then starts
    // position tracking. updatePaxPosition then finds this marker and moves it instead of creating
    // another.
    override fun showPaxPosition(hLVehiclePaxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
        lifecycleScope.launchWhenResumed {
            val map = mSctxNaviView?.map ?: return@launchWhenResumed
            val orderId = hLVehiclePaxOrderInfoModel.orderId ?: return@launchWhenResumed
            if (mPaxMarkerMap[orderId] == null) {
                val latLng = hLVehiclePaxOrderInfoModel.startLatLng
                mPaxMarkerMap[orderId] = map.addMarker(
                        MarkerOptions().position(LatLng(latLng.lat, latLng.lng)).icon(mPaxIconBitmapDescriptor)
                )
            }
            trackPaxPosition(hLVehiclePaxOrderInfoModel)
        }
    }

    // Status 170 sets every pax order to 60 before stopNavi runs, and the finish flag then mutes
    // later voice texts.
    override fun finishOrder() {
        handleUpdateOrderInfoModel(
                Pair(170, HLVehiclePaxOrderInfoModel())
        )
        isOrderFinish.set(true)
    }

    // Removes the marker as well as the tracker, so a hidden passenger needs showPaxPosition or
    // updatePaxPosition to appear again.
    override fun hidePaxPosition(hLVehiclePaxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
        lifecycleScope.launchWhenResumed {
            val orderId = hLVehiclePaxOrderInfoModel.orderId ?: return@launchWhenResumed
            mPaxMarkerMap.remove(orderId)?.let { marker ->
                marker.remove()
                marker.destroy()
            }
            // Stops asking for this passenger's position, so a later answer does not show it again.
            mPaxPositionManagerMap.remove(orderId)?.stop()
        }
    }

    // Switches to turn-by-turn mode (1) after setup has finished, and only if the view is not
    // already in it. onViewModeChanged then updates the UI.
    override fun navi() {
        lifecycleScope.launchWhenResumed {
            // 等待初始化完成
            waitForFistLocation()
            val sctxNaviView = mSctxNaviView
            if (sctxNaviView != null && sctxNaviView.currentViewMode != 1) {
                sctxNaviView.changeViewMode(1)
            }
        }
    }

    override fun hideCross() {
        mCustomNaviView?.run {
            hideCross()
        }
    }

    override fun hideLaneInfo() {
        mCustomNaviView?.run {
            hideLaneInfo()
        }
    }

    override fun hideModeCross() {
        mCustomNaviView?.run {
            hideModeCross()
        }
    }

    // Switches to overview mode (0) after setup has finished, and only if the view is not already
    // in it.
    override fun sctx() {
        lifecycleScope.launchWhenResumed {
            // 等待初始化完成
            waitForFistLocation()
            val sctxNaviView = mSctxNaviView
            if (sctxNaviView != null && sctxNaviView.currentViewMode != 0) {
                sctxNaviView.changeViewMode(0)
            }
        }
    }

    // Reports the current settings; unknown business types map to source 0. For the head value,
    // CAR_UP_MODE is first turned into 1 and NORTH_UP_MODE into 2, and then only 2 becomes 1. So
    // north-up is reported as 1 and car-up as 0.
    fun recordSettingsInUbt() {
        val settings = ubtNaviModel();
        settings.setOrderId(mOrderInfoModel?.driverOrderId.toString())
        settings.setDriverId(mOrderInfoModel?.driverUserId.toString())
        settings.setSource(
            when (mOrderInfoModel?.bizType) {
                "MAP_BUSINESS_TYPE_TAXI" -> 4
                "biz_eco" -> 2
                "biz_hitch" -> 1
                "MAP_BUSINESS_TYPE_HITCH_EXPRESS" -> 3
                else -> 0
            }
        )
        // 默认车头向上
        settings.setHead(
            when (mSctxNaviViewOptions.getNaviAngleMode()) {
                SCTXNaviViewOptions.NaviAngleMode.CAR_UP_MODE -> 1
                SCTXNaviViewOptions.NaviAngleMode.NORTH_UP_MODE -> 2
                else -> -1
            }.let { if (it == 2) 1 else 0 }
        )

        settings.setDayNight(
            when (mSctxNaviViewOptions.getNaviViewMapMode()) {
                SCTXNaviViewOptions.NaviViewMapMode.AUTO -> 0
                SCTXNaviViewOptions.NaviViewMapMode.DAY -> 1
                SCTXNaviViewOptions.NaviViewMapMode.NEIGHT -> 2
                else -> 0
            }
        )

        // Reports 99 if no strategy has been set yet, or 10 when the default-strategy switch
        // applied.
        settings.setStrategy(mStrategy)

        settings.setBroadcast(mNaviSettingModel?.broadcastMode ?: BroadcastMode.DETAIL)

        MapUbt.ubtNaviSettings(settings)
    }

    override fun onNaviViewTouched() {

    }

    override fun notifyParallelRoad(parallelRoadType: Int) {

    }

    // Shows one or two road-switch buttons. With both flags set, parallelView shows the main/aux
    // icon and parallelViewAbove shows the elevated icon, and the type is 1. With only the
    // elevated flag, parallelView shows the elevated icon, the upper button is hidden and the type
    // is 2. Example: flags (2, 1) show the main-road and under-elevated icons.
    override fun notifyParallelRoad(aMapNaviParallelRoadStatus: AMapNaviParallelRoadStatus) {
        val parallelRoadStatusFlag = aMapNaviParallelRoadStatus.getmParallelRoadStatusFlag()
        val elevatedRoadStatusFlag = aMapNaviParallelRoadStatus.getmElevatedRoadStatusFlag()
        if (parallelRoadStatusFlag == 0
            && elevatedRoadStatusFlag == 0) {
            mParallelRoadType = 0
            view?.findViewById<ImageView>(R.id.parallelView)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.parallelViewAbove)?.visibility = View.GONE
            return
        } else {
            if (parallelRoadStatusFlag != 0 && elevatedRoadStatusFlag != 0) {
                when (parallelRoadStatusFlag) {
                    1 -> {
                        view?.findViewById<ImageView>(R.id.parallelView)
                            ?.setImageResource(R.drawable.navi_road_switch_aux_day)
                    }
                    2 -> {
                        view?.findViewById<ImageView>(R.id.parallelView)?.setImageResource(R.drawable.navi_road_switch_main_day)
                    }
                }
                when (elevatedRoadStatusFlag) {
                    1 -> {
                        view?.findViewById<ImageView>(R.id.parallelViewAbove)
                            ?.setImageResource(R.drawable.navi_road_switch_under_elevated_day)
                    }
                    2 -> {
                        view?.findViewById<ImageView>(R.id.parallelViewAbove)
                            ?.setImageResource(R.drawable.navi_road_switch_up_elevated_day)
                    }

                }
                mParallelRoadType = 1
                view?.findViewById<ImageView>(R.id.parallelView)?.visibility = View.VISIBLE
                view?.findViewById<ImageView>(R.id.parallelViewAbove)?.visibility = View.VISIBLE
            } else if (parallelRoadStatusFlag != 0) {
                view?.findViewById<ImageView>(R.id.parallelViewAbove)?.visibility = View.GONE
                when (parallelRoadStatusFlag) {
                    1 -> {
                        view?.findViewById<ImageView>(R.id.parallelView)
                            ?.setImageResource(R.drawable.navi_road_switch_aux_day)
                    }
                    2 -> {
                        view?.findViewById<ImageView>(R.id.parallelView)?.setImageResource(R.drawable.navi_road_switch_main_day)
                    }
                }
                mParallelRoadType = 1
                view?.findViewById<ImageView>(R.id.parallelView)?.visibility = View.VISIBLE
            } else if (elevatedRoadStatusFlag != 0) {
                view?.findViewById<ImageView>(R.id.parallelViewAbove)?.visibility = View.GONE
                when (elevatedRoadStatusFlag) {
                    1 -> {
                        view?.findViewById<ImageView>(R.id.parallelView)
                            ?.setImageResource(R.drawable.navi_road_switch_under_elevated_day)
                    }
                    2 -> {
                        view?.findViewById<ImageView>(R.id.parallelView)?.setImageResource(R.drawable.navi_road_switch_up_elevated_day)
                    }
                }
                mParallelRoadType = 2
                view?.findViewById<ImageView>(R.id.parallelView)?.visibility = View.VISIBLE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed result from the settings screen reloads the settings, with `true`
        // passed to `asyncLoadNaviSettings`.
        if (Activity.RESULT_OK == resultCode && requestCode == requestCodeSetting) {
            lifecycleScope.launchWhenResumed {
                activity?.let {
                    changeNaviSettings(
                            VehicleNaviSettingsManager.getInstance(it.application)
                                    .asyncLoadNaviSettings(true)
                    )
                }
            }
        }
    }

    override fun onArriveDestination() {

    }

    // Only index 0 changes state; later waypoint arrivals are only logged.
    override fun onArrivedWayPoint(wayPointIndex: Int) {
        if (debugEnabled) {
            Log.d(logTag, " onArrivedWayPoint ID $wayPointIndex ")
        }
        if (wayPointIndex == 0) {
            mIsArrivedWaypoint = true
            mCustomNaviView?.setIsArrivedWaypoint(true)
        }
    }

    // Sends an empty high-priority TTS message with isInterrupt set before the fragment attaches;
    // onDetach does the same.
    override fun onAttach(context: Context) {
        TTSServiceManager.speak(context.applicationContext, TtsMsg("", priority = "high", isInterrupt = true), 1)
        super.onAttach(context)
    }

    override fun onCalculateRouteFailure(p0: Int) {

    }

    override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {

    }

    // A new route clears the arrived-at-waypoint state, so ETA posting goes back to via or path
    // figures.
    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {
        mIsArrivedWaypoint = false
        mCustomNaviView?.setIsArrivedWaypoint(false)
        if (debugEnabled) {
            Log.d(logTag, " onCalculateRouteSuccess  ")
        }
    }

    override fun onCalculateRouteSuccess(index: IntArray?) {

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context?.applicationContext).inflate(R.layout.fragment_vehicle_driver_sctx_map, container, false)
    }

    // The view is destroyed and its listener cleared before the bitmaps are recycled, and every
    // passenger marker is removed. Pending switch messages are removed after super.onDestroy.
    override fun onDestroy() {
        HLVehicleSelfStudyDriverManager.release()
        mSctxNaviView?.setSCTXNaviViewListener(null)
        mSctxNaviView?.onDestroy()

        mPaxIconBitmapDescriptor.recycle()
        mCarIconBitmapDescriptor.recycle()
        mWaypointEndBitmapDescriptor0?.recycle()
        mWaypointStartBitmapDescriptor0?.recycle()
        mWaypointStartBitmapDescriptor1.recycle()
        mWaypointStartBitmapDescriptor2.recycle()
        mWaypointEndBitmapDescriptor1.recycle()
        mWaypointEndBitmapDescriptor2.recycle()
        mPaxMarkerMap.iterator().forEach {
            it.value.remove()
            it.value.destroy()
        }
        mPaxMarkerMap.clear()
        mWaypointList?.clear()
        mWaypointList = null
        super.onDestroy()
        mSwitchNaviHandler.removeMessages(msgWhatSwitchNavi)
    }

    // Unregisters from AMapNavi and clears the route callback before destroying the route manager.
    // Setting it to null makes the next startSetSCTX create a new one.
    override fun onDestroyView() {
        mSctxNaviView?.map?.setOnMapLoadedListener(null)
        mAMapNavi?.removeAMapNaviListener(this)
        mAMapNavi?.removeParallelRoadListener(this)
        mDriverRouteManager?.setDriverRouteCallback(null as DriverRouteManager.DriverRouteCallback?)
        mDriverRouteManager?.destroy()
        mDriverRouteManager = null
        super.onDestroyView()
    }

    override fun onDetach() {
        context?.let {
            TTSServiceManager.speak(it.applicationContext, TtsMsg("", priority = "high", isInterrupt = true), 1)
        }
        super.onDetach()
    }

    override fun onEndEmulatorNavi() {

    }

    // Drops every text once the order is finished. Comma-separated segments containing either
    // waypoint phrase are removed and a comma is added after each kept one. Example: "s1,<waypoint
    // phrase>,s2" becomes "s1,s2,". The text is dropped if nothing is left or it starts with
    // "前方,". In view mode 0 it is spoken with 0 as the last argument whatever the mute setting;
    // otherwise mute is checked and 1 is passed.
    override fun onGetNavigationText(type: Int, text: String?) {
        if (isOrderFinish.get()) {
            return
        }
        val context = context ?: return
        if (text == null || TextUtils.isEmpty(text)) {
            return
        }
        var ttsText: String = text
        // 去掉途经点相关的播报片段
        if (ttsText.contains("途经点") || ttsText.contains("途径点")) {
            val sb = StringBuffer()
            for (segment in ttsText.split(",")) {
                if (!segment.contains("途经点") && !segment.contains("途径点")) {
                    sb.append(segment)
                    sb.append(",")
                }
            }
            ttsText = sb.toString()
            if (TextUtils.isEmpty(ttsText) || ttsText.startsWith("前方,")) {
                return
            }
        }
        val viewMode = mSctxNaviView?.currentViewMode
        if (viewMode == null || viewMode != 0) {
            if (mIsMuteBroadcast) {
                return
            }
            TTSServiceManager.speak(context.applicationContext, TtsMsg(ttsText, priority = "high"), 1)
        } else {
            TTSServiceManager.speak(context.applicationContext, TtsMsg(ttsText, priority = "high"), 0)
        }
    }

    override fun onGetNavigationText(p0: String?) {

    }

    override fun onGpsOpenStatus(enabled: Boolean) {

    }

    override fun onGpsSignalWeak(p0: Boolean) {

    }

    override fun onInitNaviFailure() {

    }

    override fun onInitNaviSuccess() {

    }

    // A null location shows speed 0.
    override fun onLocationChange(aMapNaviLocation: AMapNaviLocation?) {
        mLastNaviLocation = aMapNaviLocation
        mCustomNaviView?.refreshSpeed(aMapNaviLocation?.speed ?: 0F)
    }

    // The custom navi view is refreshed only when AMapNavi is available, since it needs the
    // current path. The ETA and waypoint live data update in any case.
    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
        if (naviInfo != null) {
            mAMapNavi?.let {
                mCustomNaviView?.refreshWaypointInfo(mWayPointInfoList)
                mCustomNaviView?.refreshNaviInfo(
                    naviInfo,
                    it.naviPath
                )
            }

            // 更新行程点 etd eta信息
            updateNaviInfo(naviInfo)
        }
    }

    override fun onNaviRouteNotify(aMapNaviRouteNotifyData: AMapNaviRouteNotifyData?) {

    }

    override fun onPause() {
        mSctxNaviView?.onPause()
        super.onPause()
    }

    override fun onPlayRing(p0: Int) {

    }

    override fun onReCalculateRouteForTrafficJam() {

    }

    override fun onReCalculateRouteForYaw() {

    }

    override fun onResume() {
        mSctxNaviView?.onResume()
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mSctxNaviView?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onServiceAreaUpdate(p0: Array<out AMapServiceAreaInfo>?) {

    }

    override fun onStartNavi(p0: Int) {

    }

    override fun onTrafficStatusUpdate() {

    }

    // The map view's onCreate runs before its map is used, and initMap runs after the view fields
    // are set. The camera moves to the last known location at zoom 12 unless either coordinate is
    // 0.0. The route result observer retries on 1001 while the counter set in startSetSCTX is
    // above 0, so a count of 3 allows three recalculations. A result of 0 sends the current path
    // id on.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mCustomNaviView = getView()?.findViewById(R.id.customNaviUi)
        mNaviCloseView = getView()?.findViewById(R.id.naviClose)
        mCustomNaviView?.visibility = View.GONE
        mNaviCloseView?.visibility = View.GONE
        mSctxNaviView = view.findViewById(R.id.sctxNaviView)
        mSctxNaviView?.onCreate(savedInstanceState)
        mSctxNaviView?.map?.setOnMapLoadedListener {
            mapLoadedData().postValue(true)
        }
        initMap()
        mAMapNavi = activity?.applicationContext?.let {
            obtainAMapNavi(it)
        }?.also {
            it.setUseInnerVoice(false, true)
            it.addAMapNaviListener(this)
            it.addParallelRoadListener(this)
            if (debugEnabled) {
                Log.d(logTag, " 打车导航设备id " + AMapNavi.getDeviceId(activity?.applicationContext))
            }
        }

        context?.let {
            try {
                HLVehicleSelfStudyDriverManager.init(it.applicationContext)
            } catch (e:Exception) {
                e.printStackTrace()
            }
        }
        lifecycleScope.launchWhenResumed {
            mSctxNaviView?.also { mapView ->
                val location = LocationManagerUtil.getLastLocation(context!!)
                if (location != null && location.longitude != 0.0 && location.latitude != 0.0) {
                    mapView.map?.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                location.latitude, location.longitude
                            ), 12f
                        )
                    )
                }
            }
        }
        routeResultData().observe(this) { pair ->
            if (1001 == pair.first && routeRetryCount().get() > 0) {
                routeRetryCount().decrementAndGet()
                mDriverRouteManager?.recalculateRoute()
            }
            if (pair.first == 0) {
                mAMapNavi?.naviPath?.let {
                    HLVehicleSelfStudyDriverManager.updatePathId(it.pathid)
                }
            }
        }
    }

    override fun showCross(aMapNaviCross: AMapNaviCross?) {
        aMapNaviCross?.run {
            mCustomNaviView?.run {
                showCross(aMapNaviCross)
            }
        }
    }

    override fun showLaneInfo(naviLaneInfo: AMapLaneInfo?) {
        naviLaneInfo?.run {
            mCustomNaviView?.run {
                showLaneInfo(naviLaneInfo)
            }
        }
    }

    override fun showLaneInfo(p0: Array<out AMapLaneInfo>?, p1: ByteArray?, p2: ByteArray?) {

    }

    override fun showModeCross(aMapModelCross: AMapModelCross?) {
        if (debugEnabled) {
            Log.d(logTag, " showModeCross ")
        }
    }

    override fun updateAimlessModeCongestionInfo(p0: AimLessModeCongestionInfo?) {

    }

    override fun updateAimlessModeStatistics(p0: AimLessModeStat?) {

    }

    // Every type-0 camera passes its speed to the view, so the last one in the array wins. With
    // none, Integer.MAX_VALUE is passed. Example: cameras of types 1 and 0 (limit 60) pass 60.
    override fun updateCameraInfo(aMapNaviCameraInfoList: Array<out AMapNaviCameraInfo>?) {
        mHasSpeedCamera = false
        aMapNaviCameraInfoList?.forEach { it ->
            if (0 == it.getCameraType()) {
                mHasSpeedCamera = true
                mCustomNaviView?.exceedTheSpeedLimit(it.getCameraSpeed())
            }
        }
        if (!mHasSpeedCamera) {
            mCustomNaviView?.exceedTheSpeedLimit(Integer.MAX_VALUE)
        }
    }

    // Only cameraDistance 2 with a start camera passes the reasonable remaining speed. Distance 2
    // with no start camera passes nothing, and any other distance passes Integer.MAX_VALUE.
    override fun updateIntervalCameraInfo(startCameraInfo: AMapNaviCameraInfo?, endCameraInfo: AMapNaviCameraInfo?, cameraDistance: Int) {
        if (cameraDistance == 2) {
            if (startCameraInfo != null) {
                mCustomNaviView?.exceedTheSpeedLimit(startCameraInfo.reasonableSpeedInRemainDist)
            }
        } else {
            mCustomNaviView?.exceedTheSpeedLimit(Integer.MAX_VALUE)
        }
    }

    // 展示乘客位置信息
    private fun trackPaxPosition(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
        val orderId = paxOrderInfoModel.orderId

        val mangeOwner = this as LifecycleOwner

        // There is one manager per passenger order, cached in mPaxPositionManagerMap. The callbacks
        // below are registered only when it is first created, so repeat calls add no observers. The id
        // sync and the start request at the end run on every call.
        var paxPositionManager = mPaxPositionManagerMap[orderId]

        if (paxPositionManager == null) {
            // The tracker is given 5 000 ms as its interval.
            val interval = 5 * 1000L
            paxPositionManager = VehicleUserPositionManager(mangeOwner, interval)
            mPaxPositionManagerMap[orderId] = paxPositionManager
            // The Boolean from observeHidden is passed on as hide.
            paxPositionManager.observeHidden(mangeOwner) {
                updatePaxVisibility(orderId, paxOrderInfoModel, it)
            }

            paxPositionManager.observePosition(mangeOwner) { vehicleUserPositionRes ->
                updatePaxPosition(orderId, paxOrderInfoModel, vehicleUserPositionRes)
            }
        }

        // 同步当前司机订单 ID（MD5）
        paxPositionManager.setDriverOrderId(
            if (mOrderInfoModel?.driverOrderId.isNullOrEmpty()) {
                ""
            } else {
                MD5Utils.encode(mOrderInfoModel?.driverOrderId)
            }
        )

        // 开始查看乘客位置
        paxPositionManager.start(orderId, 2)
    }

    // Creates the marker on the first position if showPaxPosition has not already made one. It
    // sits at zIndex -6, below the route icons, with a vertical anchor of 20/42 (about 0.476). A
    // visibility event is tracked when the marker is created or shown again. Every update is
    // forwarded to the zoom manager.
    private fun updatePaxPosition(
        orderId: String,
        paxOrderInfoModel: HLVehiclePaxOrderInfoModel,
        vehicleUserPositionRes: VehicleUserPositionRes
    ) {
        val latLng = LatLng(vehicleUserPositionRes.lat, vehicleUserPositionRes.lon)

        if (!mPaxMarkerMap.containsKey(orderId)) {
            val map = mSctxNaviView?.map
            if (map != null) {
                val options = MarkerOptions()
                options.anchor(0.5f, (20f / 42f))
                options.zIndex(-6f)
                options.icon(mPaxIconBitmapDescriptor)
                val marker = map.addMarker(options)
                if (null != marker) {
                    marker.position = latLng
                    mPaxMarkerMap[orderId] = marker
                }
            }

            MapUbt.ubtPaxLocationState(orderId, paxOrderInfoModel.orderStatus, true)
        }

        val marker = mPaxMarkerMap[orderId]
        if (marker != null) {
            if (!marker.isVisible) {
                MapUbt.ubtPaxLocationState(orderId, paxOrderInfoModel.orderStatus, true)
            }
            marker.isVisible = true
            marker.position = latLng
        }

        mZoomToSpanManager?.updatePaxPosition(orderId, latLng)
    }

    // Tracks a visibility event only when the marker's visibility actually changes. The zoom
    // manager gets a null position for the order on every call, whether it is hidden or shown.
    private fun updatePaxVisibility(
        orderId: String,
        paxOrderInfoModel: HLVehiclePaxOrderInfoModel,
        hide: Boolean
    ) {
        val marker = mPaxMarkerMap[orderId]

        if (marker != null && marker.isVisible != !hide) {
            MapUbt.ubtPaxLocationState(orderId, paxOrderInfoModel.orderStatus, !hide)
        }

        marker?.isVisible = !hide

        mZoomToSpanManager?.updatePaxPosition(orderId, null)
    }

    // A function object used as the lazy initializer for mWaypointStartBitmapDescriptor1; the next
    // object does the same for mWaypointStartBitmapDescriptor2.
    private object WaypointStartBitmapDescriptor1 : () -> BitmapDescriptor {

        override fun invoke(): BitmapDescriptor {
            return BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_start1)
        }
    }

    private object WaypointStartBitmapDescriptor2 : () -> BitmapDescriptor {

        override fun invoke(): BitmapDescriptor {
            return BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_start2)
        }
    }
}
