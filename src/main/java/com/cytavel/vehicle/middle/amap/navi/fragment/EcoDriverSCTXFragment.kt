/*
 * Hosts a map navigation view with a driver route manager. It forwards route events to callbacks
 * the host sets, and it routes guidance events from the AMapNavi instance into a custom overlay
 * view and into TTS. onActivityCreated binds the views, registers the navigation listener and
 * centres the map, and startRoute then builds the route manager and its callback. showNaviView and
 * hideNaviView switch the view mode, and the mode-change result comes back through
 * naviViewListener and SctxHandler to setVisibilityFor. The customView visibility this sets
 * decides whether route-ready events reach the host, and naviVisible together with broadcastOn
 * decides whether guidance text is spoken.
 */
package com.cytavel.vehicle.middle.amap.navi.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapException
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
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
import com.amap.api.navi.view.AMapModeCrossOverlay
import com.amap.api.navi.view.OverviewButtonView
import com.amap.sctx.DriverRouteManager
import com.amap.sctx.NaviPathInfo
import com.amap.sctx.OrderProperty
import com.amap.sctx.RouteOverlayOptions
import com.amap.sctx.SCTXNaviView
import com.amap.sctx.SCTXNaviViewListener
import com.amap.sctx.SCTXNaviViewOptions
import com.amap.sctx.SCTXNaviViewOptions.NaviAngleMode
import com.amap.sctx.SCTXNaviViewOptions.NaviViewMapMode
import com.amap.sctx.WayPointInfo
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.base.MapFactory
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.middle.amap.navi.config.BroadcastMode
import com.cytavel.vehicle.middle.amap.navi.custom.EcoDriverSCTXCustomView
import com.cytavel.vehicle.middle.amap.navi.util.SCTXUtil
import com.cytavel.vehicle.middle.amap.navi.util.dp2px
import com.cytavel.vehicle.middle.amap.navi.util.enableMyLocation
import com.cytavel.vehicle.middle.amap.navi.view.TrafficProgressBar
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TTSServiceManager
import com.jingyao.freight.R
import java.lang.ref.WeakReference

/**
 * sctx fragment
 *
 */
class EcoDriverSCTXFragment : Fragment() {
    /**
     * Set in onActivityCreated and cleared in onDestroy; the lifecycle methods that use !! need it
     * set.
     */
    private var naviView: SCTXNaviView? = null
    /**
     * Replaced on every startRoute; null until the first call and again after onDestroy.
     */
    private var routeManager: DriverRouteManager? = null
    private var customView: EcoDriverSCTXCustomView? = null
    private var naviViewOptions: SCTXNaviViewOptions? = null
    private var aMapNavi: AMapNavi? = null
    /**
     * Carries view-mode results from naviViewListener to setVisibilityFor on the thread that
     * created it.
     */
    private var handler: SctxHandler? = null

    //for transfer route options
    private var startLatLng = LatLng(39.98964, 116.479907)
    /**
     * These defaults are overwritten by startRoute before setOrderProperty reads them.
     */
    private var endLatLng = LatLng(39.971864, 116.318945)
    private var driverOrderId: String? = null
    /**
     * Last visibility applied through SctxHandler; onGetNavigationText reads it to pick the speech
     * path.
     */
    private var naviVisible = false
    private var routeMode = 0

    /**
     * Host callbacks read at event time, so they can be set before or after startRoute; a null
     * callback drops the event.
     */
    private var routeReadyCallback: (() -> Unit)? = null
    private var routeProgressCallback: ((Float, Long) -> Unit)? = null
    private var routeErrorCallback: ((Int, String) -> Unit)? = null
    private var closeClickCallback: (() -> Unit)? = null
    private var mapLoadedListener: AMap.OnMapLoadedListener? = null
    private var modeCrossOverlay: AMapModeCrossOverlay? = null
    /**
     * True only when setBroadcastMode received BroadcastMode.TYPE_ADD_INFO; while the navi view is
     * visible it silences spoken guidance.
     */
    private var broadcastOn: Boolean = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ecodriver_sctxnavi_fragment, null)
    }

    /**
     * Starts from SCTXUtil's overlay options and applies the four margins in parameter order;
     * without an attached activity the context passed is null.
     */
    fun createRouteOptions(
        parkingWaypoint: Int, startPoint: Int, endPoint: Int, trackLinePoint: Int
    ): RouteOverlayOptions {
        return SCTXUtil.createRouteOverlayOptions(activity?.applicationContext).apply {
            this.setMargin(parkingWaypoint, startPoint, endPoint, trackLinePoint)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view's onCreate must receive the saved state before any map or option call on it.
        naviView = view?.findViewById(R.id.sctxnavi)
        naviView?.onCreate(savedInstanceState)
        context?.let {
            // The overlay is built on naviView's map, so it must follow the lookup above; with no
            // context it stays null.
            modeCrossOverlay = AMapModeCrossOverlay(it, map)
        }
        // Initial options: mode switch locked, traffic bar off, day map. startRoute later switches
        // to AUTO map mode and car-up angle, and showNaviView unlocks the switch.
        naviViewOptions = SCTXNaviViewOptions().apply {
            setModeSwitchLocked(true)
            setTrafficBarEnabled(false)
            setNaviViewMapMode(SCTXNaviViewOptions.NaviViewMapMode.DAY)
        }

        // Created before bindViews because the view listener registered there posts its mode
        // results to this handler.
        handler = SctxHandler(this)
        bindViews()
        aMapNavi = MapFactory.getAMapNavi(activity?.applicationContext)
        // Guidance text is spoken by TTSServiceManager from onGetNavigationText rather than by the
        // SDK's own voice.
        aMapNavi?.setUseInnerVoice(false, true)
        aMapNavi?.addAMapNaviListener(aMapNaviListener)
        initMap()

    }

    override fun onDestroy() {
        // Teardown runs view first, then route manager, then the static AMapNavi.destroy, which
        // releases the shared navigation instance, not just this fragment's listener.
        naviView?.onDestroy()
        routeManager?.destroy()
        AMapNavi.destroy()
        naviView = null
        routeManager = null
        super.onDestroy()
    }

    override fun onPause() {
        // Needs onActivityCreated to have set naviView.
        naviView!!.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        naviView!!.onResume()
    }

    fun showNaviView() {
        naviView?.let {
            // Auto zoom-to-span is turned off so the camera follows navigation while this mode is
            // shown.
            it.map?.mapType = 4
            routeManager?.setAutoZoomToSpanEnabled(false)
            customView?.visibility = View.VISIBLE
            // allowViewModeSwitch is the constant true, so this always unlocks the mode switch
            // that onActivityCreated locked.
            naviViewOptions!!.setModeSwitchLocked(!allowViewModeSwitch)
            it.setSCTXNaviViewOptions(naviViewOptions)
            // Mode 1 is the value isNaviViewMode tests and that onViewModeChanged turns into
            // MSG_SHOW; the result arrives asynchronously through naviViewListener.
            it.changeViewMode(1)
        }
    }

    /**
     * The custom view is hidden before the mode change, and zoom-to-span is switched back on after it.
     */
    fun hideNaviView() {
        naviView?.let {
            customView?.visibility = View.INVISIBLE
            it.changeViewMode(0)
            routeManager?.setAutoZoomToSpanEnabled(true)
        }
    }

    val isNaviViewMode: Boolean
        get() {
            // Reports false before onActivityCreated and after onDestroy.
            val view: SCTXNaviView = naviView ?: return false
            return view.currentViewMode == 1
        }

    val map: AMap?
        get() = naviView?.map

    /**
     * Requires onActivityCreated to have run, because naviView is dereferenced with !!. An
     * AMapException from setOrderProperty is only printed, so the route callback is still registered after a
     * failed start.
     */
    fun startRoute(
        routeOverlayOptions: RouteOverlayOptions,
        fromLatLng: LatLng,
        toLatLng: LatLng,
        driverOrderId: String
    ) {
        startLatLng = fromLatLng
        endLatLng = toLatLng
        this.driverOrderId = driverOrderId
        if (naviViewOptions == null) {
            naviViewOptions = SCTXNaviViewOptions()
        }

        naviViewOptions!!.setRouteOverlayOptions(routeOverlayOptions)
        naviViewOptions?.setNaviAngleMode(SCTXNaviViewOptions.NaviAngleMode.CAR_UP_MODE)
        naviViewOptions?.setNaviViewMapMode(SCTXNaviViewOptions.NaviViewMapMode.AUTO)
        // Options are pushed to the view before the manager is created on that view.
        naviView!!.setSCTXNaviViewOptions(naviViewOptions)

        // Each call destroys any previous manager and builds a new one. Callbacks are registered on the
        // new one.
        routeManager?.destroy()
        // The manager is bound to naviView and the given overlay options.
        routeManager = MapFactory.createDriverRouteManager(activity?.applicationContext, naviView, routeOverlayOptions)
        routeManager!!.setNaviMode(1)
        routeManager?.setDrawPassedTrace(true)
        routeManager?.setRefreshTrafficInterval(3000)
        val property = OrderProperty(
            0, driverOrderId
        )

        try {
            // Starts the order with the stored start and end points.
            routeManager!!.setOrderProperty(property, startLatLng, endLatLng)
            Logger.debug("AMAPNAVIDebug", "start-> $startLatLng end-> $endLatLng ")
        } catch (e: AMapException) {
            e.printStackTrace()
        }
        registerRouteCallback()
    }

    /**
     * Only zooms the map to the route span; nothing is cancelled here.
     */
    fun stopRouteCalc() {
        routeManager?.zoomToSpan()
    }

    fun hasRouteManager(): Boolean {
        return routeManager != null
    }

    /**
     * The four setRouteMode methods do nothing, routeMode included, when no route manager exists
     * yet.
     */
    fun setRouteModeOne() {
        routeManager?.let {
            routeMode = 1
            it.setOrderState(1)
        }
    }

    fun setRouteModeTwo() {
        routeManager?.let {
            routeMode = 2
            it.setOrderState(2)
        }
    }

    fun setRouteModeThree() {
        routeManager?.let {
            routeMode = 3
            it.setOrderState(3)
        }
    }

    fun setRouteModeFour() {
        routeManager?.let {
            routeMode = 4
            it.setOrderState(4)
        }
    }

    fun applyRouteStrategy(flag: Boolean, flag2: Boolean, flag3: Boolean, flag4: Boolean, flag5: Boolean) {
        // Any of the first four flags turns the default strategy off, while flag5 alone leaves it
        // on. For (false, false, false, false, true), setUseDefaultStrategy(true) runs, yet the
        // converted strategy is still set and the route recalculated.
        val flag6 = flag || flag2 || flag3 || flag4
        routeManager?.setUseDefaultStrategy(!flag6)
        // If aMapNavi is null, this returns after setUseDefaultStrategy has already been applied.
        val convertInt = aMapNavi?.strategyConvert(flag, flag2, flag3, flag4, flag5) ?: return
        routeManager?.let {
            it.setNaviStrategy(convertInt)
            it.recalculateRoute()
        }
    }

    /**
     * This and the two setters below only change the options object; the view sees them when
     * restoreViewOptions, showNaviView or startRoute pushes the options.
     */
    fun setNaviAngleMode(naviAngleMode: NaviAngleMode) {
        naviViewOptions?.setNaviAngleMode(naviAngleMode)
    }

    fun setRouteErrorCallback(callback: (Int, String) -> Unit) {
        routeErrorCallback = callback
    }

    fun setNaviViewMapMode(naviViewMapMode: NaviViewMapMode) {
        naviViewOptions?.setNaviViewMapMode(naviViewMapMode)
    }

    fun restoreViewOptions() {
        naviView?.setSCTXNaviViewOptions(naviViewOptions)
    }

    fun setViewOptionEnabled(enable: Boolean) {
        naviViewOptions?.setAutoChangeZoom(enable)
    }

    fun setRouteReadyCallback(callback: () -> Unit) {
        routeReadyCallback = callback
    }

    fun setRouteProgressCallback(callback: (Float, Long) -> Unit) {
        routeProgressCallback = callback
    }

    fun setCloseClickCallback(callback: () -> Unit) {
        closeClickCallback = callback
    }

    fun setMapLoadedListener(listener: AMap.OnMapLoadedListener) {
        mapLoadedListener = listener
    }

    /**
     * Read only once, in bindViews during onActivityCreated, so it must be set before then to
     * reach the settings button.
     */
    fun setNaviSettingClickListener(listener: View.OnClickListener) {
        naviSettingClickListener = listener
    }

    fun setBroadcastMode(mode: Int) {
        broadcastOn = (mode == BroadcastMode.TYPE_ADD_INFO)
        aMapNavi?.setBroadcastMode(mode)
    }

    /**
     * Needs the fragment view to exist, since the progress bar lookup uses !!.
     */
    fun setMargins(rightMargin: Int, bottomMargin: Int) {
        customView?.apply {
            // The overview button lives inside customView; with no customView its margins are
            // skipped.
            val overviewButton = findViewById<OverviewButtonView>(R.id.overviewButton)
            (overviewButton.layoutParams as (RelativeLayout.LayoutParams)).let {
                it.bottomMargin = bottomMargin
                it.rightMargin = rightMargin
            }
        }
        val progressBar = view?.findViewById<TrafficProgressBar>(R.id.trafficProgressBar)!!
        (progressBar.layoutParams as (RelativeLayout.LayoutParams)).let {
            // The progress bar sits 80 dp above the given bottom margin, e.g. bottomMargin 100
            // gives 100 + 80.dp2px().
            it.bottomMargin = bottomMargin + 80.dp2px()
        }
        // Reassigning the params makes the view request a new layout so the changed margins take
        // effect.
        progressBar.layoutParams = progressBar.layoutParams
    }

    private fun registerRouteCallback() {
        routeManager!!.setDriverRouteCallback(object : DriverRouteManager.DriverRouteCallback {
            override fun onRoutePlanned() {
                // Route-ready is forwarded only while the custom view is visible, which needs
                // showNaviView or an MSG_SHOW first; INVISIBLE and GONE both block it.
                if (customView?.visibility == View.VISIBLE) {
                    routeReadyCallback?.invoke()
                }
            }

            override fun onRouteUpdated() {
                if (customView?.visibility == View.VISIBLE) {
                    routeReadyCallback?.invoke()
                }
            }

            override fun onCalculateRouteSuccess(ints: IntArray) {
                Log.e(TAG, "算路成功：")
            }

            override fun onRouteCleared() {}

            // Code 1001 also calls recalculateRoute on the manager before the error is forwarded. Every other
            // code is only forwarded.
            override fun onError(i: Int, s: String) {
                Log.e(TAG, "errorCode：$i  message:$s")
                if (i == 1001) {
                    routeManager?.recalculateRoute()
                }
                routeErrorCallback?.invoke(i, s)
            }

            override fun onRouteStatusChange(time: Float, time2: Long, time3: Float, time4: Long) {
                // Only the third and fourth values reach the host callback.
                routeProgressCallback?.invoke(time3, time4)
            }

            override fun onArrivedWayPoint(wayPointInfo: WayPointInfo) {}

            override fun onSelectRoute(naviPathInfos: List<NaviPathInfo>): Boolean {
                return false
            }
        })
    }

    private fun initMap() {
        naviView?.apply {
            // The lambda reads mapLoadedListener at load time, so a listener set after
            // onActivityCreated still fires.
            map?.setOnMapLoadedListener {
                mapLoadedListener?.onMapLoaded()
            }
            // Centres on the last known position when LocationManager has one, then zooms to
            // map_zoom (12).
            LocationManager.getInstance().getCurrentLatLng()?.let {
                map?.animateCamera(CameraUpdateFactory.newLatLng(it))
            }
            map?.animateCamera(
                CameraUpdateFactory.zoomTo(map_zoom)
            )

            map?.let {
                it.enableMyLocation()
            }
        }
    }

    private fun bindViews() {
        // customView must be found before the overview button inside it is handed to naviView.
        customView = view?.findViewById(R.id.layout_custom_navi)
        view?.findViewById<View>(R.id.navi_icon_close)?.setOnClickListener {
            closeClickCallback?.invoke()
        }
        naviView?.let {
            it.setLazyOverviewButtonView(customView?.findViewById<OverviewButtonView>(R.id.overviewButton))
            it.setSCTXNaviViewListener(naviViewListener)
        }
        // The current naviSettingClickListener is captured here; later changes to the field are
        // not applied.
        view?.findViewById<LinearLayout>(R.id.ll_navi_setting)!!.setOnClickListener(naviSettingClickListener)
    }

    /**
     * Hiding uses GONE while hideNaviView uses INVISIBLE. The show branch returns early only when
     * allowViewModeSwitch is false, and that constant is true.
     */
    private fun setVisibilityFor(visible: Boolean) {
        naviVisible = visible
        if (visible) {
            if (!allowViewModeSwitch) return
            customView!!.visibility = View.VISIBLE
        } else {
            customView!!.visibility = View.GONE
        }
    }

    private var naviSettingClickListener: View.OnClickListener? = null

    private val naviViewListener: SCTXNaviViewListener = object : SCTXNaviViewListener {
        override fun onNaviViewShowMode(i: Int) {
            Log.e(TAG, "onNaviViewShowMode===> $i")
        }

        override fun onNaviBackClick(): Boolean {
            Log.e(TAG, "onNaviBackClick===> ")
            return false
        }

        override fun onOverviewButtonClick() {
            Log.e(TAG, "onOverviewButtonClick===> ")
        }

        override fun onNaviViewMapModeChanged(newMapMode: NaviViewMapMode) {
            Log.e(TAG, "onNaviViewMapModeChanged===> " + newMapMode.name)
        }

        override fun onNaviSettingClick() {
            Log.e(TAG, "onNaviSettingClick===> ")
        }

        override fun onSCTXNaviViewLoaded() {
            Log.e(TAG, "onSCTXNaviViewLoaded===> ")
        }

        override fun onNaviAngleModeChanged(angleMode: NaviAngleMode) {
            Log.e(TAG, "onNaviAngleModeChanged===> " + angleMode.name)
        }

        override fun onViewModeChanged(errorCode: Int, viewMode: Int) {
            val str: String
            // A nonzero errorCode only logs. On success, mode 1 posts MSG_SHOW and every other
            // mode posts MSG_HIDE, so the visibility change runs later on the handler's thread.
            val value = if (errorCode != 0) {
                str = "视图模式切换失败，错误码："
                errorCode
            } else {
                when (viewMode) {
                    1 -> handler?.sendEmptyMessage(MSG_SHOW)
                    else -> handler?.sendEmptyMessage(MSG_HIDE)
                }
                str = "视图模式切换成功，切换后的模式："
                viewMode
            }
            Log.e(TAG, str + value)
        }
    }

    private val aMapNaviListener: AMapNaviListener = object : AMapNaviListener {
        override fun onPlayRing(i: Int) {}

        override fun onGetNavigationText(i: Int, s: String) {}

        override fun onGetNavigationText(s: String) {
            // While the navi view is visible and broadcastOn is set, the text is dropped.
            // Otherwise it is spoken at high priority, with the last argument 1 when visible and 0
            // when not.
            context?.let {
                var msg: TtsMsg
                var isNaviView = 0
                if (naviVisible) {
                    if (broadcastOn) return
                    isNaviView = 1
                    msg = TtsMsg(s, priority = "high")
                } else {
                    msg = TtsMsg(s, priority = "high")
                }
                TTSServiceManager.speak(it, msg, isNaviView)
            }
        }

        override fun onEndEmulatorNavi() {}
        override fun onArriveDestination() {}
        override fun onCalculateRouteFailure(i: Int) {}
        override fun onReCalculateRouteForYaw() {}
        override fun onReCalculateRouteForTrafficJam() {}
        override fun onArrivedWayPoint(i: Int) {}
        override fun onGpsOpenStatus(b: Boolean) {}
        override fun onNaviInfoUpdate(naviInfo: NaviInfo) {
            // Needs customView and aMapNavi both set; the overlay view formats the update itself.
            customView!!.onNaviInfoUpdate(naviInfo, aMapNavi!!)
        }

        override fun updateCameraInfo(aMapNaviCameraInfos: Array<AMapNaviCameraInfo>) {

        }

        override fun updateIntervalCameraInfo(aMapNaviCameraInfo: AMapNaviCameraInfo, aMapNaviCameraInfo1: AMapNaviCameraInfo, i: Int) {

        }

        override fun onServiceAreaUpdate(amapServiceAreaInfos: Array<AMapServiceAreaInfo>) {}
        override fun showCross(aMapNaviCross: AMapNaviCross) {
            Log.e(TAG, "showCross===>")
            customView!!.showCross(aMapNaviCross)
        }

        override fun hideCross() {
            Log.e(TAG, "hideCross===>")
            customView!!.hideCross(aMapNavi!!)
        }

        override fun showModeCross(aMapModelCross: AMapModelCross) {
            Log.e(TAG, "showModeCross===>")
            try {
                // The bitmap arrives through a callback, and a nonzero code shows nothing. The
                // catch covers failures while starting the request, such as a null
                // modeCrossOverlay.
                modeCrossOverlay!!.createModelCrossBitMap(aMapModelCross.picBuf1) { bitmap, code ->
                    if (code == 0) {
                        if ("-16777216" == bitmap.getPixel(0, 0).toString()) {
                            //判断drawable 对象是否为黑色背景（无数有效的图片）)
                            return@createModelCrossBitMap
                        }
                        customView!!.showModeCross(bitmap)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        override fun hideModeCross() {
            Log.e(TAG, "hideModeCross===>")
            customView!!.hideModeCross(aMapNavi!!)
        }

        override fun showLaneInfo(aMapLaneInfo: AMapLaneInfo) {
            customView!!.showLaneInfo(aMapLaneInfo)
        }

        override fun showLaneInfo(aMapLaneInfos: Array<AMapLaneInfo>, bytes: ByteArray, bytes1: ByteArray) {}
        override fun hideLaneInfo() {
            customView!!.hideLaneInfo()
        }

        override fun onCalculateRouteSuccess(aMapCalcRouteResult: AMapCalcRouteResult) {}
        override fun onCalculateRouteSuccess(ints: IntArray) {}
        override fun onStartNavi(i: Int) {}
        override fun notifyParallelRoad(i: Int) {}
        override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo: AMapNaviTrafficFacilityInfo) {}
        override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo: Array<AMapNaviTrafficFacilityInfo>) {}
        override fun onInitNaviFailure() {}
        override fun onInitNaviSuccess() {}
        override fun onLocationChange(aMapNaviLocation: AMapNaviLocation) {
            aMapNavi
        }

        override fun onNaviRouteNotify(aMapNaviRouteNotifyData: AMapNaviRouteNotifyData) {}
        override fun onGpsSignalWeak(b: Boolean) {}
        override fun onCalculateRouteFailure(aMapCalcRouteResult: AMapCalcRouteResult) {}
        override fun onTrafficStatusUpdate() {}
        override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat) {}
        override fun updateAimlessModeCongestionInfo(aimLessModeCongestionInfo: AimLessModeCongestionInfo) {}
    }

    fun onNaviClosed() {

    }

    /**
     * The fragment is held weakly, so messages arriving after it has been collected are ignored.
     * The no-argument Handler binds to the looper of the thread that built it in
     * onActivityCreated.
     */
    private class SctxHandler(sctxFragment: EcoDriverSCTXFragment) : Handler() {
        private val fragmentRef: WeakReference<EcoDriverSCTXFragment> = WeakReference(sctxFragment)

        override fun handleMessage(msg: Message) {
            val fragment: EcoDriverSCTXFragment = fragmentRef.get() ?: return
            when (msg.what) {
                MSG_HIDE -> {
                    fragment.setVisibilityFor(false)
                }
                MSG_SHOW -> fragment.setVisibilityFor(true)
            }
        }
    }

    companion object {
        private const val TAG = "sctx_amap"
        private const val MSG_HIDE = 0x0
        private const val MSG_SHOW = 0x1
        /**
         * allowViewModeSwitch is fixed at compile time, so the branches that test it always take
         * the same path.
         */
        private const val allowViewModeSwitch = true
        private const val map_zoom = 12f
    }
}
