/*
 * Adapts the AMap navigation SDK to the app's ICarNaviManager interface. Commands such as route
 * calculation, start, stop, voice and emulator speed are forwarded to the AMapNavi instance. SDK
 * events come back because this object registers itself as both AMapNaviListener and
 * ParallelRoadListener in initListeners. Each event is converted into an HL model object and
 * fanned out to the app listeners held in two lists. Two pieces of state link the calls:
 * routeStrategy is set by every route calculation and reused by reCalculateRoute2, and
 * currentCarLocation is set by onLocationChange and read by getRemainingLocations.
 */
package com.cytavel.map.navigator.drive

import android.content.Context
import android.util.Log

import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.ParallelRoadListener
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapCarInfo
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
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.model.NaviPoi
import com.cytavel.map.navigator.abtest.NaviAbUtil
import com.cytavel.map.navigator.callback.HLNaviListener
import com.cytavel.map.navigator.callback.HLParallelRoadListener
import com.cytavel.map.navigator.interf.ICarNaviManager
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
import com.cytavel.map.navigator.model.HLNaviPath
import com.cytavel.map.navigator.model.HLNaviPoi
import com.cytavel.map.navigator.model.HLNaviToViaInfo
import com.cytavel.map.navigator.model.HLTrafficStatus
import com.cytavel.map.navigator.model.HelloNaviOption
import com.cytavel.map.navigator.model.LaneInfo

class GDCarNaviManager(private val context: Context) : AMapNaviListener, ParallelRoadListener, ICarNaviManager {
    /**
     * Strategy code from the last route calculation, reused by reCalculateRoute2. It starts at 10,
     * the same value convertStrategy returns for a null option, so a recalculation before any
     * route request still has a code.
     */
    private var routeStrategy = 10

    /**
     * App listeners that SDK events are fanned out to, in the order they were added. The add
     * methods keep each list free of equal duplicates.
     */
    private val naviListeners = mutableListOf<HLNaviListener>()
    private val parallelRoadListeners = mutableListOf<HLParallelRoadListener>()

    /**
     * Snapshot of the car's last reported position and route indices. It stays null until the
     * first non-null onLocationChange, and while it is null getRemainingLocations returns an empty
     * list.
     */
    private var currentCarLocation: HLNaviCarLocation? = null

    // Without an option the default strategy code 10 is used
    private fun convertStrategy(option: HelloNaviOption?) = if (option == null) {
        10
    } else {
        // Folds the four avoid/prioritise flags from the option, plus a fixed true, into one SDK
        // strategy code.
        getNavi().strategyConvert(
            option.avoidCongestion, option.avoidHighway, option.avoidCost,
            option.prioritiseHighway, true
        )
    }

    /**
     * A null poi maps to null, so a missing start passes straight through to the SDK as null.
     */
    private fun toNaviPoi(poi: HLNaviPoi?) = if (poi == null) {
        null
    } else {
        // The A/B flag decides whether the poi's name and id go to the SDK; when it is off, only
        // the coordinates are carried over from the poi.
        if (NaviAbUtil.isPoiInfoEnabled(context)) {
            NaviPoi(poi.poiName, LatLng(poi.lat, poi.lon), poi.poiId)
        } else {
            NaviPoi("", LatLng(poi.lat, poi.lon), "")
        }
    }

    /**
     * Every method looks the SDK instance up through this call; no reference to it is kept in a
     * field.
     */
    private fun getNavi(): AMapNavi = AMapNavi.getInstance(context)

    override fun initListeners() {
        Log.d("NaviLocationTest", " initListener ")
        // Removing both registrations before adding them again means repeated initListeners calls
        // leave this manager registered once, so each SDK event is not forwarded twice.
        getNavi().apply {
            removeAMapNaviListener(this@GDCarNaviManager)
            removeParallelRoadListener(this@GDCarNaviManager)
            addAMapNaviListener(this@GDCarNaviManager)
            addParallelRoadListener(this@GDCarNaviManager)
        }
    }

    private fun registerParallelRoadListener() {
        getNavi().addParallelRoadListener(this)
    }

    private fun registerNaviListener() {
        getNavi().addAMapNaviListener(this)
    }

    override fun setUseInnerVoice2(isUseExtraGPSData: Boolean, isResetToDefaultVoice: Boolean) {
        getNavi().setUseInnerVoice(isUseExtraGPSData, isResetToDefaultVoice)
    }

    override fun setBroadcastMode2(broadcastMode: Int) {
        getNavi().setBroadcastMode(broadcastMode)
    }

    override fun startNavi2(naviType: Int) {
        getNavi().startNavi(naviType)
    }

    override fun readNaviInfo2() {
        getNavi().readNaviInfo()
    }

    /**
     * When the SDK has no current path, an HLNaviPath with default fields is returned. Only total
     * length, total time and the per-link traffic statuses are copied.
     */
    override fun getNaviPath2(): HLNaviPath {
        val result = HLNaviPath()
        getNavi().naviPath?.run {
            result.allLength = allLength
            result.allTime = allTime
            result.trafficStatuses = this.trafficStatuses.map {
                val hlTrafficStatus = HLTrafficStatus()
                hlTrafficStatus.linkIndex = it.linkIndex
                hlTrafficStatus.status = it.status
                hlTrafficStatus.length = it.length
                hlTrafficStatus
            }
        }
        return result
    }

    override fun getRemainingLocations(): List<HLNaviLocation> {
        val result = mutableListOf<HLNaviLocation>()
        val carLocation = currentCarLocation ?: return result
        // Walks steps, links and coordinates in route order and keeps those at or beyond the car's
        // position. Example: with the car at step 2, link 1, point 3, steps 0 and 1 are skipped.
        // In step 2, link 0 is skipped, link 1 contributes coordinates from index 3 on, and links
        // 2 onward are added whole. All of steps 3 onward are then added.
        getNavi().naviPath?.steps?.forEachIndexed { stepIndex, step ->
            if (stepIndex > carLocation.curStepIndex) {
                // 当前step完全没走过，前面段所有轨迹点都入库
                step.links.forEach { link ->
                    link.coords.forEach {
                        result.add(
                            HLNaviLocation().apply {
                                lat = it.latitude
                                lng = it.longitude
                            }
                        )
                    }
                }
            } else if (stepIndex == carLocation.curStepIndex) {
                // Inside the car's current step, links before curLinkIndex match neither branch
                // and are dropped as already driven.
                step.links.forEachIndexed { linkIndex, link ->
                    if (linkIndex > carLocation.curLinkIndex) {
                        // 当前link完全没走过
                        link.coords.forEach {
                            result.add(
                                HLNaviLocation().apply {
                                    lat = it.latitude
                                    lng = it.longitude
                                }
                            )
                        }
                    }
                    if (linkIndex == carLocation.curLinkIndex) {
                        link.coords.forEachIndexed { coordsIndex, coords ->
                            if (coordsIndex >= carLocation.curPointIndex) {
                                // 当前坐标点自己以及后面的留下
                                result.add(
                                    HLNaviLocation().apply {
                                        lat = coords.latitude
                                        lng = coords.longitude
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    override fun stopNavi2() {
        Log.d("NaviLocationTest", " stopNavi ")
        // Only the SDK session is stopped; listeners and currentCarLocation are left as they are.
        getNavi().stopNavi()
    }

    fun resumeNavi2() {
        getNavi().resumeNavi()
    }

    fun pauseNavi2() {
        getNavi().pauseNavi()
    }

    /**
     * App listeners are cleared before the SDK singleton is destroyed, so no event raised during
     * teardown reaches them. Afterwards listeners must be added again before they receive events.
     */
    override fun destroy2() {
        Log.d("NaviLocationTest", " getGDNavi().destroy() ")
        naviListeners.clear()
        parallelRoadListeners.clear()
        AMapNavi.destroy()
    }

    /**
     * The start list is passed as the route's start. When viaList is null no route is requested, but the strategy
     * is still stored for later recalculation.
     */
    override fun calculateRouteByLocations(
        start: List<HLNaviLocation>?,
        viaList: List<HLNaviLocation>?,
        destination: List<HLNaviLocation>?,
        option: HelloNaviOption?
    ) {
        // The strategy is stored before the null check on viaList, so it is kept even when no
        // route is requested.
        val strategy = convertStrategy(option)
        routeStrategy = strategy
        // Only a null viaList skips the request; an empty list still calculates a route with no
        // via points.
        if (viaList != null) {
            getNavi().calculateDriveRoute(
                start?.map { NaviLatLng(it.lat, it.lng) },
                destination?.map { NaviLatLng(it.lat, it.lng) },
                viaList.map { NaviLatLng(it.lat, it.lng) },
                strategy
            )
        }
    }

    /**
     * Uses the strategy from the most recent calculateRouteByLocations or calculateDriveRoute
     * call, or 10 if neither has run.
     */
    override fun reCalculateRoute2() {
        getNavi().reCalculateRoute(routeStrategy)
    }

    override fun addNaviListener(naviListener: HLNaviListener) {
        // contains compares with equals, so adding an equal listener twice keeps a single entry
        // and it is notified once per event.
        if (!naviListeners.contains(naviListener)) {
            naviListeners.add(naviListener)
        }
        Log.d("NaviRouteTest", " addNaviListener  ${naviListeners.size} ")
    }

    override fun addParallelRoadListener2(parallelListener: HLParallelRoadListener) {
        if (!parallelRoadListeners.contains(parallelListener)) {
            parallelRoadListeners.add(parallelListener)
        }
        Log.d("NaviRouteTest", " addParallelRoadListener  ${parallelRoadListeners.size} ")
    }

    override fun removeNaviListener(naviListener: HLNaviListener) {
        // Removing a listener that was never added leaves the list unchanged.
        naviListeners.remove(naviListener)
    }

    override fun removeParallelRoadListener(parallelListener: HLParallelRoadListener) {
        parallelRoadListeners.remove(parallelListener)
    }

    override fun calculateDriveRoute(
        start: HLNaviPoi?,
        end: HLNaviPoi?,
        wayPoints: List<HLNaviPoi>?,
        option: HelloNaviOption?
    ) {
        // As in calculateRouteByLocations, the strategy is stored even when the request below is
        // skipped.
        val strategy = convertStrategy(option)
        routeStrategy = strategy
        // A null end means no route is requested. A null start or null waypoint list is passed to
        // the SDK as null.
        end?.run {
            getNavi().calculateDriveRoute(toNaviPoi(start), toNaviPoi(end), wayPoints?.map { toNaviPoi(it) }, strategy)
        }
    }

    override fun setCarInfo(carInfo: HLCarInfo) {
        // Only the car number is copied; every other AMapCarInfo field keeps its default.
        getNavi().setCarInfo(
            AMapCarInfo().also {
                it.carNumber = carInfo.carNumber
            }
        )
    }

    override fun setMultipleRouteNaviMode2(mode: Boolean) {
        getNavi().setMultipleRouteNaviMode(mode)
    }

    override fun switchParallelRoad2(status: Int) {
        getNavi().switchParallelRoad(status)
    }

    override fun onLocationChange(location: AMapNaviLocation?) {
        Log.d("NaviLocationTest", " onLocationChange bearing ${location?.bearing}")
        // A null location is ignored entirely, so currentCarLocation keeps its previous value and
        // listeners are not told.
        if (location != null) {
            // The stored snapshot and each listener's object are built separately. A listener that
            // changes its copy therefore cannot alter currentCarLocation or what other listeners
            // see.
            currentCarLocation = HLNaviCarLocation().apply {
                lat = location.coord.latitude
                lng = location.coord.longitude
                speed = location.speed
                time = location.time
                locationType = location.locationType
                curStepIndex = location.curStepIndex
                curLinkIndex = location.curLinkIndex
                curPointIndex = location.curPointIndex
            }
            naviListeners.forEach {
                it.onCarLocationUpdated(
                    HLNaviCarLocation().apply {
                        lat = location.coord.latitude
                        lng = location.coord.longitude
                        speed = location.speed
                        time = location.time
                        locationType = location.locationType
                        curStepIndex = location.curStepIndex
                        curLinkIndex = location.curLinkIndex
                        curPointIndex = location.curPointIndex
                    }
                )
            }
        }
    }

    override fun onArrivedWayPoint(wayPointIndex: Int) {
        naviListeners.forEach {
            it.onWayPointArrived(wayPointIndex)
        }
    }

    /**
     * SDK events with empty bodies, such as this one, are accepted from the SDK but never reach
     * app listeners.
     */
    override fun onGpsOpenStatus(p0: Boolean) {
    }

    override fun onGpsSignalWeak(p0: Boolean) {
    }

    /**
     * Listeners receive an HLNaviInfo even when naviInfo is null; in that case all of its fields keep
     * their defaults.
     */
    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
        Log.d("NaviLocationTest", " onNaviInfoUpdate ")
        naviListeners.forEach {
            it.onNaviInfoUpdated(
                HLNaviInfo().also { hlNaviInfo ->
                    naviInfo?.run {
                        hlNaviInfo.nextRoadName = nextRoadName
                        hlNaviInfo.curStepRetainDistance = curStepRetainDistance
                        hlNaviInfo.pathRetainDistance = pathRetainDistance
                        hlNaviInfo.pathRetainTime = pathRetainTime
                        hlNaviInfo.iconType = iconType
                        hlNaviInfo.iconBitmap = iconBitmap
                        // A null via list stays null; otherwise each via entry becomes an
                        // HLNaviToViaInfo in the same order.
                        hlNaviInfo.toViaInfo = toViaInfo?.map {
                            HLNaviToViaInfo().apply {
                                viaIndex = it.viaIndex
                                distance = it.distance
                                time = it.time
                            }
                        }?.toTypedArray()
                    }
                }
            )
        }
    }

    override fun onTrafficStatusUpdate() {
    }

    override fun onCalculateRouteFailure(errorInfo: AMapCalcRouteResult?) {
        // A null result is dropped without telling listeners. The Int overload below always
        // forwards its code.
        errorInfo?.run {
            naviListeners.forEach {
                it.onCalculateRouteFailed(
                    HLCalculateRouteResult().apply {
                        errorCode = errorInfo.errorCode
                        routeid = errorInfo.routeid
                        calcRouteType = errorInfo.calcRouteType
                        // this@run and errorInfo are the same object, so all five fields come from
                        // the one failure result.
                        errorDetail = this@run.errorDetail
                        errorDescription = this@run.errorDescription
                    }
                )
            }
        }
    }

    /**
     * The bare error code goes to a separate listener method, so listeners that need both forms
     * must handle both callbacks.
     */
    override fun onCalculateRouteFailure(errInfo: Int) {
        naviListeners.forEach {
            it.onCalculateRouteFailedCode(errInfo)
        }
    }

    override fun onGetNavigationText(type: Int, text: String?) {
        Log.d("NaviLocationTest", " onGetNavigationText $text")
        naviListeners.forEach {
            it.onNavigationText(type, text)
        }
    }

    override fun onGetNavigationText(p0: String?) {
    }

    override fun onEndEmulatorNavi() {
    }

    override fun onArriveDestination() {
        Log.d("NaviLocationTest", " onArriveDestination ")
        naviListeners.forEach {
            it.onDestinationArrived()
        }
    }

    /**
     * The route id array is passed through unchanged, including a null array.
     */
    override fun onCalculateRouteSuccess(routeIds: IntArray?) {
        naviListeners.forEach {
            it.onRouteIndexesUpdated(routeIds)
        }
    }

    override fun onReCalculateRouteForYaw() {
    }

    override fun onReCalculateRouteForTrafficJam() {
    }

    override fun onPlayRing(p0: Int) {
    }

    override fun onStartNavi(p0: Int) {
        Log.d("NaviLocationTest", " onStartNavi ")
        naviListeners.forEach {
            it.onNaviStarted()
        }
    }

    override fun onCalculateRouteSuccess(routeResult: AMapCalcRouteResult?) {
        // A null result is dropped. Otherwise the same five fields as in the failure case are
        // copied, and the result goes to onRouteCalculated.
        routeResult?.run {
            naviListeners.forEach {
                it.onRouteCalculated(
                    HLCalculateRouteResult().apply {
                        errorCode = routeResult.errorCode
                        routeid = routeResult.routeid
                        calcRouteType = routeResult.calcRouteType
                        errorDetail = this@run.errorDetail
                        errorDescription = this@run.errorDescription
                    }
                )
            }
        }
    }

    override fun notifyParallelRoad(p0: Int) {
    }

    override fun onInitNaviFailure() {
        naviListeners.forEach {
            it.onInitNaviFailed()
        }
    }

    override fun onInitNaviSuccess() {
        naviListeners.forEach {
            it.onInitNaviSucceeded()
        }
    }

    override fun updateCameraInfo(infos: Array<out AMapNaviCameraInfo>?) {
        // Each camera is mapped one for one with only type, distance and speed. A fresh array is
        // built for every listener.
        infos?.run {
            naviListeners.forEach {
                it.onCamerasUpdated(map { x ->
                    HLNaviCameraInfo().apply {
                        cameraType = x.cameraType
                        cameraDistance = x.cameraDistance
                        cameraSpeed = x.cameraSpeed
                    }
                }.toTypedArray())
            }
        }
    }

    override fun updateIntervalCameraInfo(start: AMapNaviCameraInfo?, end: AMapNaviCameraInfo?, status: Int) {
        naviListeners.forEach {
            it.onCameraPairChanged(null, null, status)
        }
    }

    override fun onServiceAreaUpdate(p0: Array<out AMapServiceAreaInfo>?) {
        naviListeners.forEach {
        }
    }

    override fun showCross(cross: AMapNaviCross?) {
        // The cross image's size, format and bitmap reference are handed on; a null cross is
        // ignored.
        cross?.run {
            naviListeners.forEach {
                it.onCrossUpdated(
                    HLNaviCross().apply {
                        height = cross.height
                        width = cross.width
                        picFormat = cross.picFormat
                        bitmap = cross.bitmap
                    }
                )
            }
        }
    }

    override fun hideCross() {
        naviListeners.forEach {
            it.onCrossHidden()
        }
    }

    override fun notifyParallelRoad(status: AMapNaviParallelRoadStatus?) {
        // Each parallel-road listener gets its own status object holding the parallel and elevated
        // flags. A null status notifies no one.
        status?.run {
            parallelRoadListeners.forEach {
                val hlParallelRoadStatus = HLNaviParallelRoadStatus()
                hlParallelRoadStatus.parallelRoadStatusFlag = status.getmParallelRoadStatusFlag()
                hlParallelRoadStatus.elevatedRoadStatusFlag = status.getmElevatedRoadStatusFlag()

                it.onParallelRoadStatusUpdated(hlParallelRoadStatus)
            }
        }
    }

    /**
     * Pairs with showModeCross, the same way hideCross pairs with showCross.
     */
    override fun hideModeCross() {
        naviListeners.forEach {
            it.onModeCrossHidden()
        }
    }

    override fun showModeCross(cross: AMapModelCross?) {
        cross?.run {
            naviListeners.forEach {
                // Only picBuf1 from the SDK cross is wrapped for listeners.
                it.onModeCrossUpdated(HLModeCross(cross.picBuf1))
            }
        }
    }

    override fun OnUpdateTrafficFacility(p0: AMapNaviTrafficFacilityInfo?) {
    }

    override fun onNaviRouteNotify(p0: AMapNaviRouteNotifyData?) {
    }

    override fun OnUpdateTrafficFacility(p0: Array<out AMapNaviTrafficFacilityInfo>?) {
    }

    /**
     * Passes the speed to the SDK without any range check.
     */
    override fun setEmulatorNaviSpeed2(speed: Int) {
        getNavi().setEmulatorNaviSpeed(speed)
    }

    override fun updateAimlessModeStatistics(p0: AimLessModeStat?) {
    }

    override fun updateAimlessModeCongestionInfo(p0: AimLessModeCongestionInfo?) {
    }

    override fun showLaneInfo(laneInfo: AMapLaneInfo?) {
        // Background lanes, front lanes and the lane count are packed into a LaneInfo inside an
        // HLLaneInfo. A null laneInfo is ignored.
        laneInfo?.run {
            naviListeners.forEach {
                it.onLaneInfoUpdated(HLLaneInfo(LaneInfo().apply {
                    backLane = this@run.backgroundLane
                    frontLane = this@run.frontLane
                    laneCount = this@run.laneCount
                }))
            }
        }
    }

    /**
     * Sent to every listener regardless of which showLaneInfo overload was last called.
     */
    override fun hideLaneInfo() {
        naviListeners.forEach {
            it.onLaneInfoHidden()
        }
    }

    /**
     * This array-based lane overload is not forwarded; lane data reaches listeners only through
     * the single-object overload above.
     */
    override fun showLaneInfo(
        laneInfos: Array<out AMapLaneInfo>?,
        laneBackgroundInfo: ByteArray?,
        laneRecommendedInfo: ByteArray?
    ) {
    }
}
