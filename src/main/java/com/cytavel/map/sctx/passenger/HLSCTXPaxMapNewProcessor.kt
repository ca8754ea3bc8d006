/*
 * Drives the passenger-side ride map. Each updatePaxMap call uploads the passenger's location and
 * gets back the driver's position and planned route. It then redraws the route, car marker,
 * address labels and ETA on an AMap. The first response builds the order route from the driver's
 * nearest segment to the pickup or drop-off point. Later responses with the same route id project
 * the new driver position onto that route and animate the car along the collected path, while a
 * new route id clears everything and rebuilds it. Callers set the map, options, order and callback
 * before polling, call startListening, and call release when done; failures and driver timeouts
 * reach the callback as error codes and HiUBT as tracking events.
 */
package com.cytavel.map.sctx.passenger

import android.content.Context
import android.location.Location
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.animation.Animation
import com.amap.api.services.core.LatLonPoint
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.anim.HLTranslateInterface
import com.cytavel.map.sctx.anim.HelloTranslateAnimation
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.marker.HLAddressMarker
import com.cytavel.map.sctx.marker.HLCarMarkerItem
import com.cytavel.map.sctx.marker.HLIconMarkerItem
import com.cytavel.map.sctx.model.base.HLSCTXETAModel
import com.cytavel.map.sctx.model.base.UbtSCTXETA
import com.cytavel.map.sctx.model.net.api.HLPaxUploadPositionRequest
import com.cytavel.map.sctx.model.net.repo.HLSCTXRepo
import com.cytavel.map.sctx.model.order.HLPaxUpdateOrderInfo
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.model.position.HLPaxOrderPositions
import com.cytavel.map.sctx.model.position.HLPaxPositionDataModel
import com.cytavel.map.sctx.model.route.HLDriveRoutePath
import com.cytavel.map.sctx.overlay.HLDrivePath
import com.cytavel.map.sctx.overlay.HLDriveRouteOverlay
import com.cytavel.map.sctx.overlay.HLRouteOption
import com.cytavel.map.sctx.overlay.HLRoutePoint
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.HLSCTXAlgorithm
import com.cytavel.map.sctx.utils.HLSCTXDriPosUbt
import com.cytavel.map.sctx.utils.HLSCTXLog
import com.cytavel.map.sctx.utils.HLSCTXUtils
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.cover.data.PositionData
import com.jingyao.freight.R

/**
 * Listens to the passenger's own location so that a straight walking line to the pickup point can
 * be drawn. The map, order and options arrive later through setters, so most fields start null or
 * empty.
 */
class HLSCTXPaxMapNewProcessor(context: Context) : AMap.OnMyLocationChangeListener {
    var context: Context = context
    /**
     * Total time given to one driver-update animation. A single segment uses all of it, while a
     * multi-segment run splits it by each segment's share of animDistance.
     */
    private var animDuration = HLSCTXConfig.timeInterval

    private var option: HLSCTXPaxOption? = null
    private var aMap: AMap? = null

    //订单数据
    private var order: HLSCTXPaxOrderEntity? = null
    //规划对象
    private var driveRoutePath: HLDriveRoutePath? = null
    //司机位置
    private var driverPosition: HLBasePosition? = null
    //当前经纬度位置匹配路线上的位置
    private var mappingPoint: HLLatLonPoint? = null
    //当前经纬度位置到终点路线
    private var fullRouteOverlay: HLDriveRouteOverlay? = null
    /**
     * remainingOverlay shows the animPoints still ahead of the segment being animated. animOverlay
     * is that one segment, and each animation frame trims it so it runs from the car's animated
     * position to the segment end.
     */
    private var remainingOverlay: HLDriveRouteOverlay? = null
    private var animOverlay: HLDriveRouteOverlay? = null
    //当前经纬度位置到乘客上车的路线
    private var driveToStartOverlay: HLDriveRouteOverlay? = null
    /**
     * Index in routePoints of the segment nearest the target point, or the second-to-last point
     * for relay orders; the order route ends on this segment.
     */
    private var endIndex = 0
    //动画路线
    private var animIndex = 0
    /**
     * Summed length of all animPoints segments for the current driver update. It is zeroed before
     * each refresh and is compared with MAX_SEGMENT_DISTANCE to decide between animating the car
     * and jumping it.
     */
    private var animDistance = 0F
    //是否到达路线终点
    private var arrived = false
    //当前点
    private var currentIndex = 0
    //阴影路线是否显示
    private var routeVisible = true
    /**
     * Latest passenger list from the server. It supplies this order's status and the other
     * passengers' waypoints.
     */
    private var passengerInfos: List<HLPaxUpdateOrderInfo> = mutableListOf()

    /**
     * Id of the route currently drawn. Empty means nothing has been built yet, so the next
     * successful response takes the initRoute branch.
     */
    private var driveId = ""
    //车辆图标
    private var carMarker: HLCarMarkerItem = HLCarMarkerItem(context)

    //司机位置路线经纬度
    private var routePoints: MutableList<HLRoutePoint> = mutableListOf()
    //订单路线经纬度
    private var orderRoutePoints: MutableList<HLRoutePoint> = mutableListOf()
    //乘客行程动画经纬度
    private var animPoints: MutableList<HLRoutePoint> = mutableListOf()
    /**
     * Holds the route's distance and duration. updateEta replaces both with the remaining values,
     * so each later estimate scales from the previous one.
     */
    private var etaModel: HLSCTXETAModel = HLSCTXETAModel()

    /**
     * Minimum gap in milliseconds between automatic camera refits; setOption replaces the
     * 20-second default.
     */
    private var refreshIntervalMs = 20 * 1000

    private var waypointMarkers: MutableList<HLIconMarkerItem> = mutableListOf()

    /**
     * Time when the driver's timestamp last changed, which starts the DRIVER_TIMEOUT_MS window.
     */
    private var startTime: Long = System.currentTimeMillis()

    /**
     * Set by a two-finger move and cleared when the camera settles, so one pinch gesture produces
     * one zoom report.
     */
    private var userZooming = false

    /**
     * Guards the loading-done event so that it is tracked once until release resets it.
     */
    private var loadingDown = false
    /**
     * Time of the last successful response. In fix mode, downgrades fire only after failures have
     * lasted longer than RESPONSE_ERROR_WINDOW_MS since this moment.
     */
    private var lastResponseTime = System.currentTimeMillis()
    /**
     * lastAnimateTime is refreshed by every camera fit and every finished camera move. looping is
     * true while the camera is moving, and that blocks automatic refits.
     */
    private var lastAnimateTime: Long = 0
    private var looping = false
    private var callback: HLSCTXPaxCallback? = null
    private var mapTouchListener: AMap.OnMapTouchListener? = null
    private var cameraChangeListener: AMap.OnCameraChangeListener? = null

    private var endIcon: HLIconMarkerItem? = null
    private var startIcon: HLIconMarkerItem? = null
    private var startMarker: HLAddressMarker? = null
    private var endMarker: HLAddressMarker? = null

    //司机位置上次更新时间
    private var driverLatestTimestamp: Long = 0
    //接口失败，降级前重试次数
    private var failedCount = 0
    /**
     * Set once the driver timestamp has been stale for too long. It stops the driver-location
     * report of "1" until a new timestamp arrives.
     */
    private var hasDriverPositionTimeOut = false
    //用户当前位置经纬度
    private var myLatLonPoint: LatLonPoint? = null

    /**
     * Icon and label for the previous relay order's end point, drawn only while picking up on a
     * relay order.
     */
    private var relayEndIcon: HLIconMarkerItem? = null
    private var relayEndMarker: HLAddressMarker? = null

    companion object {
        //大于一定距离时就直接显示车辆,
        const val MAX_SEGMENT_DISTANCE = 800
        /**
         * If the driver's position timestamp stays unchanged for longer than this, every later
         * check reports error 5001.
         */
        const val DRIVER_TIMEOUT_MS = 60_000L
        //接口失败持续超过该时长后降级
        const val RESPONSE_ERROR_WINDOW_MS = 3_000L

    }

    fun getOrder(): HLSCTXPaxOrderEntity? {
        return order
    }
    /**
     * With no option set the paddings stay unchanged, yet the camera is still refitted using the
     * default paddings in fitCameraToRoute.
     */
    fun updatePadding(left: Int, right: Int, top: Int, bottom: Int) {
        this.option?.paddingLeft = left
        this.option?.paddingRight = right
        this.option?.paddingTop = top
        this.option?.paddingBottom = bottom
        fitCameraToRoute()
    }

    /**
     * 上报乘客位置，并根据返回的司机位置和路线更新地图
     */
    suspend fun updatePaxMap() {
        // Without a map nothing is uploaded, so a poll before setAMap does nothing.
        if (aMap == null) { return }
        val positionList = mutableListOf<HLBasePosition>()
        // When no current location is known, a default-constructed position is sent, so the
        // request carries exactly one position either way.
        val position =
            LocationManager.getInstance().currentLocation?.let {
                HLBasePosition().apply {
                    lat = it.latitude
                    lng = it.longitude
                    timestamp = System.currentTimeMillis()
                    locTimestamp = it.time
                }

            } ?: run {
                HLBasePosition()
            }
        positionList.add(position)
        // Missing order ids are sent as empty strings rather than stopping the upload.
        val arg0 = HLPaxOrderPositions(order?.driverOrderId?: "", order?.paxOrderInfo?.paxOrderId?: "", true, positionList)
        val arg0Json = GsonUtils.toJson(arg0)
        val request = HLPaxUploadPositionRequest()
        request.arg0 = arg0Json
        // The signature covers the exact JSON string, so arg0 must not change after arg1 is
        // computed.
        request.arg1 = HLSCTXUtils.sign(arg0Json)
        // Local start time for the round trip measured in the position report; it shadows the
        // driver-timeout field of the same name.
        val startTime = System.currentTimeMillis()
        val response = HLSCTXRepo.uploadPaxPosition(request)
        if (response.isSuccess) {
            // Inside apply the receiver is the returned position data. The route path and
            // driverPos checked below are therefore the response's values, not this class's
            // fields.
            response.data?.data?.apply {
                val endTime = System.currentTimeMillis()
                lastResponseTime = endTime
                // Any successful response with data resets the failure counter and the fix-mode
                // window, even one that lacks a route or driver position.
                failedCount = 0
                if (driveRoutePath != null && driverPos != null) {
                    passengerInfos = passengerInfoList
                    //更新订单状态
                    kotlin.run {
                        // The order's status is overwritten with the status of the passenger entry
                        // whose orderId matches, or an empty string when none matches. The
                        // branches below read this new value.
                        order?.paxOrderInfo?.orderStatus =
                            passengerInfos.firstOrNull { info -> order?.paxOrderInfo?.paxOrderId == info.orderId }?.status ?: ""
                    }
                    //显示车辆信息窗
                    showInfoWindows(true)
                    // Three cases. With no route yet, this builds it and the address labels. The
                    // same route id animates the car toward the new driver position. A different
                    // route id clears every overlay, redraws the start and end icons, rebuilds the
                    // route, and redraws the walking line if the passenger's location is known.
                    if (driveId.isEmpty()) {
                        initRoute(this)
                        //初始化地址标注
                        initAddressMarkers()
                    } else if (driveId == uniqueRouteId) {
                        kotlin.run{
                            // An unchanged driver coordinate leaves the car, route and animation
                            // state as they are.
                            if (driverPosition?.lat == driverPos?.lat && driverPosition?.lng == driverPos?.lng) {
                                return@run
                            }
                            driverPosition = driverPos
                            // The old animation overlays and points must be dropped here, because
                            // updateProgress appends to animPoints and adds to animDistance rather
                            // than replacing them.
                            animOverlay?.removeFromMap()
                            remainingOverlay?.removeFromMap()
                            animIndex = 0
                            animPoints.clear()
                            animDistance = 0F
                            refreshRoute()
                        }
                        //距离上次调整视野超过刷新间隔且地图未在移动时，重新调整视野
                        if (System.currentTimeMillis() - lastAnimateTime > refreshIntervalMs && !looping) {
                            fitCameraToRoute()
                        }
                    } else if (driveId != uniqueRouteId) {
                        clearOverlays()
                        startListening()
                        initRoute(this)
                        initAddressMarkers()
                        myLatLonPoint?.let {
                            updateDriveToStartRoute(it)
                        }
                    }
                    // A missing driver timestamp is treated as 0. That still counts as unchanged
                    // on repeat calls and can trigger the timeout.
                    checkDriverTimeout(driverPos?.timestamp ?: 0)
                    // The ETA event is tracked after every successful update that has a route,
                    // using etaModel as updated above.
                    reportEta()
                    try {
                        // Exceptions thrown while building or sending the driver-position report
                        // are caught, so they cannot stop the rest of the poll.
                        HLSCTXDriPosUbt.report(LatLng(driverPos!!.lat, driverPos!!.lng),order?.paxOrderInfo?.orderStatus?:"",etaModel.duration.toString(),etaModel.distance.toString(),startTime,endTime,driverPos!!.timestamp,mappingPoint,order)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // Failed calls are handled in two modes. In fix mode the listed codes downgrade only once
        // failures have lasted longer than RESPONSE_ERROR_WINDOW_MS since the last success, and
        // the callback code comes from HLSCTXUtils.toErrorCode. Otherwise 70001, 70002 and 70004
        // need repeated failures, while 70005 and 70006 downgrade at once. Each downgrade tracks
        // an event, opens the start icon's info window and notifies the callback.
        if (response.isApiFailed) {
            response.data?.let { data ->
                if (HLSCTXConfig.fixMode) {
                    //持续失败超过一定时间后降级
                    if (System.currentTimeMillis() - lastResponseTime  > RESPONSE_ERROR_WINDOW_MS) {
                        when (data.infoCode) {
                            70001,70002,70004,70005,70006 -> {
                                reportDowngrade(data.infoCode)
                                showInfoWindows(false)
                                callback?.onError(HLSCTXUtils.toErrorCode(data.infoCode))
                            }
                        }
                    }
                } else {
                    when (data.infoCode) {
                        70001,70002,70004 -> {
                            // The check runs before the increment, so the error first fires on the
                            // sixth such failure since the last success and then on every one after.
                            if (failedCount >= 5) {
                                reportDowngrade(data.infoCode)
                                showInfoWindows(false)
                                callback?.onError(5004)
                            }
                            failedCount += 1
                        }
                        70005 -> {
                            reportDowngrade(data.infoCode)
                            showInfoWindows(false)
                            callback?.onError(5003)
                        }
                        70006 -> {
                            reportDowngrade(data.infoCode)
                            showInfoWindows(false)
                            callback?.onError(5005)
                        }
                    }
                }
                // Every failed call that carries data is tracked with its code and message,
                // whether or not it caused a downgrade.
                reportDriverPosError(data.infoCode, data.info)
            }
        }
    }

    /**
     * Fills the shared downgrade event's businessInfo with the order's common tracking parameters
     * plus the error code, then tracks it. The isAssignableFrom test is true only when the event's
     * runtime class is HLMapCustomEvent or one of its supertypes; otherwise nothing is sent. The
     * other report methods below follow the same pattern with different event constants and keys.
     */
    private fun reportDowngrade(errorCode: Int) {
        val event = HLSCTXCustomEventValues.HL_SCTX_PAX_DOWNGRADE
        event.businessInfo =HashMap(HLSCTXUtils.getUbtParams(order) + mapOf(
            "errorCode" to errorCode.toString()
        ))
        event?.apply {
            val businessInfo = event.businessInfo
            var basePointUbtEvent: BasePointUbtEvent? = null
            if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                val customEvent = event
                basePointUbtEvent = BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else {
                basePointUbtEvent = null
            }
            basePointUbtEvent?.apply {
                HiUBT.getInstance().track(this)
            }
        }
    }

    /**
     * Adds the error code and message; a null message is sent as an empty string.
     */
    private fun reportDriverPosError(errorCode: Int, error: String?) {
        val event = HLSCTXCustomEventValues.HL_SCTX_PAX_GETDRIVERPOS_ERROR
        event.businessInfo = HashMap(HLSCTXUtils.getUbtParams(order) + mapOf(
            "errorCode" to errorCode.toString(),
            "errorInfo" to (error?:"")
        ))
        event?.apply {
            val businessInfo = event.businessInfo
            var basePointUbtEvent: BasePointUbtEvent? = null
            if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                val customEvent = event
                basePointUbtEvent = BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else {
                basePointUbtEvent = null
            }
            basePointUbtEvent?.apply {
                HiUBT.getInstance().track(this)
            }
        }
    }

    /**
     * A new timestamp restarts the timeout window and refreshes the ETA. An unchanged timestamp
     * past DRIVER_TIMEOUT_MS sets the timeout flag, tracks a driver location of "0" and sends
     * error 5001. This repeats on every such call until the timestamp changes: for example, from
     * 61 seconds after the last change, each poll raises the error again.
     */
    private fun checkDriverTimeout(timestamp: Long) {
        if (timestamp != driverLatestTimestamp) {
            hasDriverPositionTimeOut = false
            driverLatestTimestamp = timestamp
            startTime = System.currentTimeMillis()
            //刷新预估时间
            updateEta()
        } else {
            if (System.currentTimeMillis() - startTime > DRIVER_TIMEOUT_MS) {
                hasDriverPositionTimeOut = true
                reportDriverLocation("0")
                callback?.onError(5001)
            }
        }
    }

    /**
     * true opens the car's info window; false opens the start icon's window, which is used after a
     * downgrade.
     */
    private fun showInfoWindows(showCar: Boolean) {
        if (showCar) {
            carMarker.showInfoWindow()
        } else {
            startIcon?.showInfoWindow()
        }
    }

    /**
     * 清除地图覆盖那物
     */
    private fun clearOverlays() {
        // Removes every overlay and marker and resets route and animation state. driveId,
        // driverPosition and etaModel are left for the caller to reset or overwrite.
        fullRouteOverlay?.removeFromMap()
        animOverlay?.removeFromMap()
        remainingOverlay?.removeFromMap()
        driveToStartOverlay?.removeFromMap()
        endIcon?.removeFromMap()
        startIcon?.removeFromMap()
        startMarker?.removeFromMap()
        endMarker?.removeFromMap()
        relayEndMarker?.removeFromMap()
        relayEndIcon?.removeFromMap()
        carMarker.removeFromMap()
        waypointMarkers.forEach {
            it.removeFromMap()
        }
        waypointMarkers.clear()
        routePoints.clear()
        orderRoutePoints.clear()
        animPoints.clear()
        currentIndex = 0
        endIndex = 0
        animIndex = 0
        animDistance = 0F
        arrived = false
        mappingPoint = null
    }

    private fun removeRouteOverlays() {
        fullRouteOverlay?.removeFromMap()
        animOverlay?.removeFromMap()
        remainingOverlay?.removeFromMap()
    }

    /**
     * Builds the order route from a fresh response. routePoints joins every step's polyline,
     * startIndex is the segment nearest the driver, and endIndex is the segment nearest the
     * target. Example: with 10 route points, the driver nearest segment 2 and the target nearest
     * segment 6, orderRoutePoints becomes points 2 to 6 plus the target's projection onto segment
     * 6–7, six points in all.
     */
    private fun initRoute(model: HLPaxPositionDataModel) {
        reportLoadingDown("2")
        driveId = model.uniqueRouteId
        driveRoutePath = model.driveRoutePath
        driverPosition = model.driverPos
        etaModel.distance = driveRoutePath?.distance ?: 0f
        etaModel.duration = driveRoutePath?.duration ?: 0
        //路径点
        driveRoutePath?.steps?.let {
            for (i in it) {
                routePoints.addAll(HLSCTXUtils.toRoutePoints(i.polyline, i.status))
            }
        }
        //司机位置匹配到路线上的索引
        val startIndex = getDistance(LatLng(driverPosition?.lat ?: 0.0, driverPosition?.lng?: 0.0), routePoints)
        //接驾时目标为起点，否则为终点
        val target = if (order?.paxOrderInfo?.orderStatus == "PICKUP_PASSENGER") {
            LatLng(order?.paxOrderInfo?.startPos?.lat ?: 0.0, order?.paxOrderInfo?.startPos?.lng ?: 0.0)
        } else {
            LatLng(order?.paxOrderInfo?.endPos?.lat ?: 0.0, order?.paxOrderInfo?.endPos?.lng?: 0.0)
        }
        // Relay orders end on the last segment of the route instead of the segment nearest the
        // target. With fewer than two route points, endIndex becomes negative and the fallback
        // below runs.
        endIndex = if (order != null && order!!.isRelayOrder) {
            routePoints.size - 2
        } else {
            getDistance(target, routePoints)
        }
        HLSCTXLog.log("SCTX_PAX initPaxRoute startIndex:$startIndex endIndex:$endIndex")
        HLSCTXLog.log("SCTX_PAX totalLatLon size: ${routePoints.size}")
        HLSCTXLog.log("SCTX_PAX Total ETA distance:${etaModel.distance} duration:${etaModel.duration}")
        //显示司机到终点的路程订单
        if (startIndex in 0..endIndex && endIndex + 1 in 0 until routePoints.size) {
            // subList's end is exclusive, so this keeps points startIndex through endIndex
            // inclusive. toMutableList copies them, so later appends do not touch routePoints.
            orderRoutePoints = routePoints.subList(startIndex, endIndex + 1).toMutableList()
            if (endIndex < routePoints.size - 1) {
                //目标点在末段线段上的投影作为最后一个绘制点
                val mappingPoint = HLSCTXAlgorithm.projectToSegment(
                    target,
                    LatLng(
                        routePoints[endIndex].lat,
                        routePoints[endIndex].lng
                    ),
                    LatLng(
                        routePoints[endIndex + 1].lat,
                        routePoints[endIndex + 1].lng
                    )
                )
                // A NaN projection is left out, and the route then ends at routePoints[endIndex].
                if (!mappingPoint.lat.isNaN() && !mappingPoint.lng.isNaN()){
                    orderRoutePoints.add(
                        HLRoutePoint(
                            mappingPoint.lat,
                            mappingPoint.lng,
                            routePoints[endIndex].status
                        )
                    )
                }
            }
            HLSCTXLog.log("SCTX_PAX currentOrderLatLon size: ${orderRoutePoints.size}")
            createOrderRouteOverlay()
            // currentIndex is 0 here after a fresh start or clearOverlays. The car therefore first
            // appears at the start of the driver's nearest segment, not at the driver's exact
            // coordinate.
            moveCarMarker(currentIndex)
            // Other passengers' waypoints are drawn only when the option enables them and more
            // than one passenger entry exists.
            if (option?.showWayPoints == true && passengerInfos.size > 1){
                addWaypointMarkers()
            }
            //第一覆盖完成后再更新预估时间
            updateEta()
        } else {
            // Reached when the driver is past the target on this route or the route has no usable
            // points. The car is then shown at the raw driver position with no route drawn.
            showCarAtDriver()
        }
        // The camera is refitted whichever branch ran.
        fitCameraToRoute()
}


    /**
     * Trims the drawn route to what lies ahead of the car: the driver's projected point followed
     * by every point after currentIndex. For example, with six order points and currentIndex 2,
     * the polyline becomes mappingPoint plus points 3, 4 and 5. Nothing changes when currentIndex
     * is already on the last point.
     */
    private fun updateOrderRoutePolyline() {
        HLSCTXLog.log("SCTX_PAX currentIndex: $currentIndex currentOrderLatLon.size: ${orderRoutePoints.size}")
        if (currentIndex + 1 < orderRoutePoints.size) {
            val r = orderRoutePoints.subList(currentIndex + 1, orderRoutePoints.size).map {
                LatLng(it.lat, it.lng)
            }.toMutableList()
            r.add(0, LatLng(mappingPoint?.lat ?: 0.0, mappingPoint?.lng ?: 0.0))
            fullRouteOverlay?.getPolyline()?.apply {
                points = r
            }
        }
    }

    /**
     * Redraws the start and end icons at the given positions, then sets their visibility by
     * status. Waiting or picking up shows only the start, sending shows only the end, and any
     * other status leaves the alphas unchanged.
     */
    private fun updateMarkers(startPoint: HLLatLonPoint, endPoint: HLLatLonPoint, orderStatus: String) {
        endIcon?.removeFromMap()
        startIcon?.removeFromMap()
        if (startIcon != null) {
            startIcon?.setPosition(arrayOf(PositionData(startPoint.lat, startPoint.lng)))
            startIcon?.init(aMap)
            startIcon?.updateCover()
            startIcon?.draw()
        }
        if (endIcon != null) {
            endIcon?.setPosition(arrayOf(PositionData(endPoint.lat, endPoint.lng)))
            endIcon?.init(aMap)
            endIcon?.updateCover()
            endIcon?.draw()
        }
        when (orderStatus) {
            "WAITING_PASSENGER", "PICKUP_PASSENGER" -> {
                //等待和上车中不需要显示终点
                startIcon?.setMarkerAlpha(1F)
                endIcon?.setMarkerAlpha(0F)
                startMarker?.setMarkerAlpha(1F)
                endMarker?.setMarkerAlpha(0F)
            }
            "SEND_PASSENGER" -> {
                startIcon?.setMarkerAlpha(0F)
                endIcon?.setMarkerAlpha(1F)
                startMarker?.setMarkerAlpha(0F)
                endMarker?.setMarkerAlpha(1F)
            }
        }
    }
    /**
     * 创建订单路线
     */
    private fun createOrderRouteOverlay() {
        // Builds the overlay from the current orderRoutePoints with traffic styling and replaces
        // the fullRouteOverlay reference. Removal of any previous overlay is left to
        // clearOverlays.
        var drivePath = HLDrivePath()
        drivePath.setRoutePoints(orderRoutePoints)
        fullRouteOverlay = HLDriveRouteOverlay(aMap, drivePath).apply {
            setTrafficEnabled(true)
            setRouteOption(createRouteOption())
        }
    }

    /**
     * Route width is 0 while routeVisible is false or the passenger is still waiting, which hides
     * the line while keeping the overlay object. Otherwise the width is the option's value or 40.
     * Traffic textures are passed in the order unknown, smooth, slow, jam, serious jam, and smooth
     * is also the base texture.
     */
    private fun createRouteOption(): HLRouteOption {
        val routeOption = HLRouteOption()
        val width: Float = if (routeVisible && order?.paxOrderInfo?.orderStatus != "WAITING_PASSENGER") {
            option?.routeWidth ?: 40F
        } else {
            0F
        }
        routeOption.setWidth(width)
        routeOption.setTexture(option?.trafficDisplayOption?.smoothTrafficTexture);
        routeOption.setTrafficTextures(arrayOf(
            option?.trafficDisplayOption?.unknownTrafficTexture,
            option?.trafficDisplayOption?.smoothTrafficTexture,
            option?.trafficDisplayOption?.slowTrafficTexture,
            option?.trafficDisplayOption?.jamTrafficTexture,
            option?.trafficDisplayOption?.seriousJamTrafficTexture
        ).asList())
        return routeOption
    }


    /**
     * 创建剩余动画路线
     */
    private fun createRemainingOverlay() {
        // Holds every animPoints point after animIndex. refreshRoute calls this with animIndex 0,
        // and showMultiLineAnim shortens the line as segments finish.
        var drivePath = HLDrivePath()
        drivePath.setRoutePoints(animPoints.subList(animIndex + 1, animPoints.size).toMutableList())
        remainingOverlay = HLDriveRouteOverlay(aMap, drivePath).apply {
            setTrafficEnabled(true)
            setRouteOption(createRouteOption())
        }
    }

    /**
     * 创建动画路线
     */
    private fun showAnimOverlay(startLatLng: HLRoutePoint, endLatLng: HLRoutePoint) {
        // A two-point overlay for the segment now being animated; the translate listener moves its
        // first point along with the car.
        val drivePath = HLDrivePath()
        drivePath.setRoutePoints(arrayListOf(startLatLng, endLatLng))
        animOverlay = HLDriveRouteOverlay(aMap, drivePath).apply {
            setTrafficEnabled(true)
            setRouteOption(createRouteOption())
        }
    }

    /**
     * Places the car on an order route point and, if a next point exists, points it along that
     * segment. The heading is passed as 360 minus the bearing, the same conversion every rotate
     * call in this class uses.
     */
    private fun moveCarMarker(currentIndex: Int) {
        if (currentIndex >= orderRoutePoints.size) return
        val point = orderRoutePoints[currentIndex]
        carMarker.setPosition(arrayOf(PositionData(point.lat, point.lng)))
        carMarker.init(aMap)
        carMarker.updateCover()
        carMarker.draw()
        carMarker.showInfoWindow()
        if (currentIndex + 1 < orderRoutePoints.size) {
            val rotation = HLSCTXUtils.getDistanceAndBearing(
                LatLng(
                    orderRoutePoints[currentIndex].lat,
                    orderRoutePoints[currentIndex].lng
                ),
                LatLng(
                    orderRoutePoints[currentIndex + 1].lat,
                    orderRoutePoints[currentIndex + 1].lng
                )
            ).second
            carMarker.rotate(360 - rotation)
        }
    }
    /**
     * 计算司机新位置对应的动画路径点
     */
    private fun updateProgress(point: List<HLRoutePoint>) {
        if (orderRoutePoints.size == 1) {
            //订单路线只有一个点
            currentIndex = 0
            mappingPoint = HLLatLonPoint(orderRoutePoints[0].lat, orderRoutePoints[0].lng)
            return
        }
        // getDistance returns at most size minus 2, so newIndex + 1 below is in range whenever
        // there are at least two points.
        val newIndex = getDistance(LatLng(driverPosition?.lat ?: 0.0, driverPosition?.lng?: 0.0), point)
        HLSCTXLog.log("SCTX_PAX newIndex: $newIndex currentIdx: $currentIndex")
        //匹配到的线段
        val start = orderRoutePoints[newIndex]
        val end = orderRoutePoints[newIndex + 1]
        //计算匹配的路线上点
        val newMappingPoint = HLSCTXAlgorithm.projectToSegment(
            LatLng(driverPosition?.lat ?: 0.0, driverPosition?.lng?: 0.0),
            LatLng(start.lat, start.lng),
            LatLng(end.lat, end.lng)
        )
        HLSCTXLog.log("SCTX_PAX newMappingPoint: ${newMappingPoint.lat} ${newMappingPoint.lng}")
        when {
            // Same segment: the old projected point, or the segment start if there is none, is
            // added. The new projection is added only if it is closer to the segment end; with no
            // earlier projection the old distance counts as 0, so only the start is added.
            // Example: an old point 40 from the end and a new one 25 from the end give two points
            // and a single-segment animation. Backward jitter leaves one point, so refreshRoute
            // moves the car straight to the new projection.
            newIndex == currentIndex -> {
                val distance =
                    HLSCTXUtils.calculateDistance(LatLng(mappingPoint?.lat ?: end.lat, mappingPoint?.lng ?: end.lng), LatLng(end.lat, end.lng))
                val newDistance =
                    HLSCTXUtils.calculateDistance(LatLng(newMappingPoint.lat, newMappingPoint.lng), LatLng(end.lat, end.lng))
                if (mappingPoint != null) {
                    animPoints.add(
                        HLRoutePoint(
                            mappingPoint!!.lat,
                            mappingPoint!!.lng
                        )
                    )
                }else {
                    animPoints.add(point[newIndex])
                }
                if (!newMappingPoint.lat.isNaN() && !newMappingPoint.lng.isNaN() && distance > newDistance) {
                        animPoints.add(
                            HLRoutePoint(
                                newMappingPoint.lat,
                                newMappingPoint.lng
                            )
                        )
                }
            }
            //从前往后走
            newIndex > currentIndex -> {
                //插入匹配点到计算点
                if (mappingPoint != null) {
                    // Forward across segments: the old projection comes first, then every vertex
                    // from currentIndex + 1 through newIndex, then the new projection. Example:
                    // currentIndex 1 and newIndex 3 give the old point, p2, p3 and the new point,
                    // four points in all, which runs a multi-segment animation.
                    animPoints.add(
                        0,
                        HLRoutePoint(
                            mappingPoint!!.lat,
                            mappingPoint!!.lng
                        )
                    )
                }else {
                    animPoints.add(point[currentIndex])
                }
                for (i in currentIndex + 1..newIndex) {
                    //增加中间点
                    animPoints.add(point[i])
                }
                if (!newMappingPoint.lat.isNaN() && !newMappingPoint.lng.isNaN()) {
                    //增加新的匹配点
                    animPoints.add(
                        HLRoutePoint(
                            newMappingPoint.lat,
                            newMappingPoint.lng
                        )
                    )
                }
            }
            //从后往前
            else -> {
                // Moving back to an earlier segment adds only that segment's start, so no
                // animation runs and the car is placed directly at the new projection.
                animPoints.add(point[newIndex])
            }
        }
        // A NaN projection keeps the previous mappingPoint, but currentIndex still moves to the
        // new segment.
        if (!newMappingPoint.lat.isNaN() && !newMappingPoint.lng.isNaN()){
            mappingPoint = newMappingPoint
        }
        currentIndex = newIndex
        // Adds this update's path length to animDistance, which refreshRoute and showMultiLineAnim
        // read.
        if (animPoints.size >= 2) {
            for (i in 0 until  animPoints.size - 1) {
                val distance = HLSCTXUtils.calculateDistance(
                    LatLng(
                animPoints[i].lat,
               animPoints[i].lng
            ),
                    LatLng(
                animPoints[i + 1].lat,
                animPoints[i + 1].lng
            )
                )
                animDistance += distance
            }
        }
        // Reaching the last segment marks arrival; only clearOverlays resets the flag.
        if (currentIndex == orderRoutePoints.size - 2) {
            HLSCTXLog.log("SCTX_PAX arriveRouteEnd: $arrived currentIndex: $currentIndex currentOrderLatLon size: ${orderRoutePoints.size}")
            arrived = true
        }

        HLSCTXLog.log("SCTX_PAX animLatLon: ${animPoints.size}")



    }

    private fun addWaypointMarkers() {
        val waypoints = passengerInfos.toList().filter {
            it.orderId != order?.paxOrderInfo?.paxOrderId
        }
        if (waypoints.isEmpty()) return
        for (i in waypoints) {
            if (i.status == "CANCEL" || i.status == "FINISH") {
                continue
            }
            if (i.status == "PICKUP_PASSENGER") {
                //正在上车的乘客添加上车点
                val marker = HLIconMarkerItem(
                    context,
                    option?.startWayPointIcon
                        ?: BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_start_way_point),
                    -2f
                )
                marker.setPosition(
                    arrayOf(PositionData(
                    (i.start?.lat ?: "0").toDouble(),
                    (i.start?.lng ?: "0").toDouble())).filterNotNull().toTypedArray()
                )
                marker.init(aMap)
                waypointMarkers.add(marker)
            }
            val marker = HLIconMarkerItem(
                context,
                option?.endWayPointIcon
                    ?: BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_end_way_point),
                -3f
            )
            marker.setPosition(arrayOf(PositionData(
                (i.end?.lat ?: "0").toDouble(),
                (i.end?.lng ?: "0").toDouble())).filterNotNull().toTypedArray()
            )
            marker.init(aMap)
            waypointMarkers.add(marker)
        }
        waypointMarkers.forEach {
            it.updateCover()
            it.draw()
        }
    }

    /**
     * 每次开始更新地图时，都需要调用该方法更新预估时间
     */
    private fun updateEta() {
        // A zero stored distance stops the estimate, since the ratio below divides by it.
        if (etaModel.distance == 0F)
            return
        // On the last segment or beyond, a new empty ETA model is sent instead, on each call while
        // the stored values are non-zero. The stored etaModel itself is kept.
        if (currentIndex + 1 > orderRoutePoints.size - 2){
            //到达终点预估时间归零
            if (etaModel.distance != 0F && etaModel.duration!= 0L){
                callback?.onEtaUpdate(HLSCTXETAModel())
            }
            return
        }
        // Example: with six order points and currentIndex 2, this takes points 3, 4 and 5, which
        // is two segments. The stretch from the car to point 3 is not counted.
        val latLonList = orderRoutePoints.subList(currentIndex + 1, orderRoutePoints.size).toMutableList()
        HLSCTXLog.log("SCTX_PAX ETA currentIdx:$currentIndex list:${latLonList.size}")
        if (latLonList.size < 2)
            return
        var totalDistance = 0F
        var i = 0
        while (i < latLonList.size) {
            if (i < latLonList.size - 1) {
                totalDistance += HLSCTXUtils.calculateDistance(
                    LatLng(
                        latLonList[i].lat,
                        latLonList[i].lng
                    ),
                    LatLng(
                        latLonList[i + 1].lat,
                        latLonList[i + 1].lng
                    )
                )
            }
            i += 1
        }
        //根据接口返回的距离和时间计算比例
        val remainingDuration = (totalDistance / etaModel.distance) * etaModel.duration
        //更新预估时间
        etaModel.distance = totalDistance
        etaModel.duration = remainingDuration.toLong()
        HLSCTXLog.log("SCTX_PAX ETA distance:${etaModel.distance} duration:${etaModel.duration}")
        callback?.onEtaUpdate(etaModel)

        //司机位置未超时时上报
        if (!hasDriverPositionTimeOut)
            reportDriverLocation("1")
    }

    /**
     * Tracks whether a driver location is available: "1" after each fresh ETA update and "0" on
     * each timeout check.
     */
    private fun reportDriverLocation(driverLocation: String) {
        val event = HLSCTXCustomEventValues.HL_SCTX_PAX_INFO_DRVLOCATION
        event.businessInfo = HashMap(HLSCTXUtils.getUbtParams(order) + mapOf(
            "drivLocation" to driverLocation
        ))
        event?.apply {
            val businessInfo = event.businessInfo
            var basePointUbtEvent: BasePointUbtEvent? = null
            if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                val customEvent = event
                basePointUbtEvent = BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else {
                basePointUbtEvent = null
            }
            basePointUbtEvent?.apply {
                HiUBT.getInstance().track(this)
            }
        }
    }

    /**
     * Tracks the current ETA as JSON together with the route id and a fixed source value of "2".
     */
    private fun reportEta() {
        val event = HLSCTXCustomEventValues.HL_SCTX_PAX_INFO_ETA
        event.businessInfo = HashMap(HLSCTXUtils.getUbtParams(order) + mapOf(
            "etaInfo" to GsonUtils.toJson(UbtSCTXETA(etaModel.duration.toString(), etaModel.distance.toString())),
            "routeId" to driveId,
            "source" to "2"
        ))
        event?.apply {
            val businessInfo = event.businessInfo
            var basePointUbtEvent: BasePointUbtEvent? = null
            if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                val customEvent = event
                basePointUbtEvent = BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else {
                basePointUbtEvent = null
            }
            basePointUbtEvent?.apply {
                HiUBT.getInstance().track(this)
            }
        }
    }

    /**
     * 根据起终点更新地图
     */
    fun fitCameraToRoute() {
        val builder = LatLngBounds.builder()
        if (order?.paxOrderInfo?.orderStatus != "WAITING_PASSENGER") {
            if (orderRoutePoints.size > 2 && currentIndex <= orderRoutePoints.size - 1)
                orderRoutePoints.subList(currentIndex, orderRoutePoints.size).forEach {
                builder.include(LatLng(it.lat, it.lng))
            }
        }
        order?.paxOrderInfo?.orderStatus?.also {
            when (it) {
                "WAITING_PASSENGER", "PICKUP_PASSENGER" -> builder.include(
                    LatLng(
                        order?.paxOrderInfo?.startPos?.lat ?: 0.0,
                        order?.paxOrderInfo?.startPos?.lng ?: 0.0
                    )
                )
                "SEND_PASSENGER" -> builder.include(
                    LatLng(
                        order?.paxOrderInfo?.endPos?.lat ?: 0.0,
                        order?.paxOrderInfo?.endPos?.lng ?: 0.0
                    )
                )
            }
        }
        carMarker.currentPosition.also {
            if (it.lat != 0.0 && it.lng != 0.0) {
                builder.include(LatLng(it.lat, it.lng))
            }
        }
        val latLonBounds = builder.build()
        val cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(
            latLonBounds,
            option?.paddingLeft ?: 300,
            option?.paddingRight ?: 300,
            option?.paddingTop ?: 200,
            option?.paddingBottom ?: 500
        )
        aMap?.animateCamera(cameraUpdate, 500, null)
        lastAnimateTime = System.currentTimeMillis()
    }
    /**
     * Runs only when an option is set. It replaces the carMarker instance with one using the
     * option's car icon, so setOption belongs before the first route is drawn. Both point icons
     * use the anchor 0.5, 0.73.
     */
    private fun createMarkers() {
        option?.let {
            startIcon = HLIconMarkerItem(
                context,
                it.startPointIcon ?: BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_start_way_point),
                35F
            ).apply {
                anchorX = 0.5F
                anchorY = 0.73F
            }
            endIcon = HLIconMarkerItem(
                context,
                it.endPointIcon ?: BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_end_way_point),
                30F
            ).apply {
                anchorX = 0.5F
                anchorY = 0.73F
            }
            carMarker = HLCarMarkerItem(context, it.carIcon)
        }
    }


    /**
     * 初始化起点和终点文字标签
     */
    private fun initAddressMarkers() {
        // Creates labels only for non-empty short addresses, then places them and draws the relay
        // label.
        order?.let {
            if (null != it.paxOrderInfo?.startPos?.shortAddress && it.paxOrderInfo?.startPos?.shortAddress.orEmpty().isNotEmpty()) {
                startMarker = HLAddressMarker(context, it.paxOrderInfo?.startPos?.shortAddress ?: "", 20F)
            }
            if (null != it.paxOrderInfo?.endPos?.shortAddress && it.paxOrderInfo?.endPos?.shortAddress.orEmpty().isNotEmpty()) {
                endMarker = HLAddressMarker(context, it.paxOrderInfo?.endPos?.shortAddress ?: "", 15F)
            }
            updateAddressMarkers()
            updateRelayEndMarker()
        }
    }

    /**
     * Draws the previous relay order's end point only for a relay order that is still picking up
     * and whose end point has no zero coordinate. Any earlier icon and label are removed first, so
     * repeated calls keep one of each. The label carries fixed text and is re-anchored after
     * drawing.
     */
    private fun updateRelayEndMarker() {
        val currentOrder = order ?: return
        if (!currentOrder.isRelayOrder) return
        if (currentOrder.paxOrderInfo?.orderStatus != "PICKUP_PASSENGER")return
        val endPoint = currentOrder.mainRelayOrderEndPoint ?: return
        if (endPoint.lat == 0.0 || endPoint.lng == 0.0)return
        relayEndIcon?.removeFromMap()
        val relayEndIcon = HLIconMarkerItem(context, BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_end_way_point), -3F)
        relayEndIcon.setPosition(arrayOf(PositionData(endPoint.lat, endPoint.lng)))
        relayEndIcon.init(aMap)
        relayEndIcon.updateCover()
        relayEndIcon.draw()
        this.relayEndIcon = relayEndIcon
        relayEndMarker?.removeFromMap()
        val relayEndMarker = HLAddressMarker(context, "上一单终点", -3F)
        relayEndMarker.setPosition(arrayOf(PositionData(endPoint.lat, endPoint.lng)))
        relayEndMarker.init(aMap)
        relayEndMarker.updateCover()
        relayEndMarker.draw()
        this.relayEndMarker = relayEndMarker
        relayEndMarker.setAnchor(-0.2F, 0.5F)
    }

    //更新文字标签
    private fun updateAddressMarkers() {
        // Picking up shows only the start label and sending shows only the end label. Other
        // statuses, waiting included, leave both alphas unchanged.
        startMarker?.removeFromMap()
        endMarker?.removeFromMap()

        startMarker?.let {
            it.setPosition(arrayOf(PositionData(
                order?.paxOrderInfo?.startPos?.lat ?: 0.0,
                order?.paxOrderInfo?.startPos?.lng ?: 0.0
            )).filterNotNull().toTypedArray())
            it.init(aMap)
            it.updateCover()
            it.draw()
        }
        endMarker?.let {
            it.setPosition(arrayOf(PositionData(
                order?.paxOrderInfo?.endPos?.lat ?: 0.0,
                order?.paxOrderInfo?.endPos?.lng ?: 0.0
            )).filterNotNull().toTypedArray())
            it.init(aMap)
            it.updateCover()
            it.draw()
        }
        if (order?.paxOrderInfo?.orderStatus == "PICKUP_PASSENGER") {
            startMarker?.setMarkerAlpha(1F)
            endMarker?.setMarkerAlpha(0F)
        } else if (order?.paxOrderInfo?.orderStatus == "SEND_PASSENGER") {
            startMarker?.setMarkerAlpha(0F)
            endMarker?.setMarkerAlpha(1F)
        }
    }
    //乘客行程动画、多点
    private fun showMultiLineAnim() {
        // Plays animPoints one segment at a time. Each finished segment advances animIndex and
        // calls this again, until animIndex passes the second-to-last point and the overlays are
        // removed.
        if (animIndex > animPoints.size - 2) {
            //乘客动画结束
            animOverlay?.removeFromMap()
            remainingOverlay?.removeFromMap()
            return
        }
        val nowLatLng = animPoints[animIndex]
        val nextLatLng = animPoints[animIndex + 1]
        //这里将位于同一个位置的两个地点当成一个点
        //先取出车行驶的方向角度，并且先进行转向的处理
        val rotation = HLSCTXUtils.getDistanceAndBearing(
            LatLng(nowLatLng.lat, nowLatLng.lng),
            LatLng(nextLatLng.lat, nextLatLng.lng)
        )
        // A zero-length segment is skipped without animating, by recursing straight to the next
        // index.
        if (rotation.first == 0f) {
            animIndex += 1
            showMultiLineAnim()
            return
        }
        showAnimOverlay(nowLatLng, nextLatLng)

        // The remaining line is cut so that it starts at the end of the segment now animating.
        remainingOverlay?.let { routeOverlay ->
            val path = routeOverlay.getPolyline()
            val latLng = animPoints.subList(animIndex + 1, animPoints.size).map { LatLng(it.lat, it.lng) }
            path?.setPoints(latLng)
        }
        // Example: segments of 100 and 300 with animDistance 400 get a quarter and three quarters
        // of animDuration, so the whole chain takes about one animDuration.
        val sum = animDuration
        //按本段距离占总动画距离的比例计算本段动画时长
        val time = rotation.first / animDistance * sum
        val moveAnimation =
            HelloTranslateAnimation(
                LatLng(
                    nextLatLng.lat,
                    nextLatLng.lng
                )
            )
        moveAnimation.setTranslateListener(object : HLTranslateInterface {
            override fun onTranslate(latLng: LatLng) {
                // Each frame redraws the animated segment from the car's current position to the
                // segment end, so the part already driven disappears.
                animOverlay?.getPolyline()?.points = listOf(latLng, LatLng(nextLatLng.lat, nextLatLng.lng))
            }
        })
        moveAnimation.setDuration(time.toLong())
        moveAnimation.setInterpolator(LinearInterpolator())
        moveAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart() {
            }

            override fun onAnimationEnd() {
                animOverlay?.removeFromMap()
                // Advancing and recursing from the end callback chains the segments; nothing else
                // drives this loop.
                animIndex += 1
                showMultiLineAnim()
            }
        })
        carMarker.rotate(360 - rotation.second)
        carMarker.playAnimation(moveAnimation)
    }

    /**
     * Animates a two-point update over the whole animDuration. A zero-length move returns at once
     * and leaves the car in place.
     */
    private fun showSingleLineAnim(startLatLon: HLRoutePoint, endLatLon: HLRoutePoint) {
        val rotation = HLSCTXUtils.getDistanceAndBearing(
            LatLng(startLatLon.lat, startLatLon.lng),
            LatLng(endLatLon.lat, endLatLon.lng)
        )
        if (rotation.first == 0F)
            return
        showAnimOverlay(startLatLon, endLatLon)
        val moveAnimation =
            HelloTranslateAnimation(
                LatLng(
                    endLatLon.lat,
                    endLatLon.lng
                )
            )
        moveAnimation.setTranslateListener(object : HLTranslateInterface {
            override fun onTranslate(latLng: LatLng) {
                animOverlay?.getPolyline()?.points = listOf(latLng, LatLng(endLatLon.lat, endLatLon.lng))
            }
        })
        moveAnimation.setDuration(animDuration)
        moveAnimation.setInterpolator(LinearInterpolator())
        moveAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart() {
            }

            override fun onAnimationEnd() {
                animOverlay?.removeFromMap()
            }

        })
        carMarker.rotate(360 - rotation.second)
        carMarker.playAnimation(moveAnimation)
    }

    /**
     * 注册地图监听器
     */
    private fun registerMapListeners() {
        // setAMap removes the previous touch and camera listeners before these are added.
        val touchListener = AMap.OnMapTouchListener {
            onMapTouch(it)
        }
        mapTouchListener = touchListener
        aMap?.addOnMapTouchListener(touchListener)
        val cameraListener = object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {
                looping = true
            }

            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                looping = false
                lastAnimateTime = System.currentTimeMillis()
                if (userZooming) {
                    userZooming = false
                    reportZoomByUser()
                }
            }
        }
        cameraChangeListener = cameraListener
        aMap?.addOnCameraChangeListener(cameraListener)
    }

    /**
     * Removes the listeners this class added, using the stored references, and forgets them so
     * that a second call does nothing.
     */
    private fun unregisterMapListeners() {
        mapTouchListener?.let { aMap?.removeOnMapTouchListener(it) }
        cameraChangeListener?.let { aMap?.removeOnCameraChangeListener(it) }
        mapTouchListener = null
        cameraChangeListener = null
    }

    /**
     * 用户操作上报
     */
    private fun reportZoomByUser() {
        // Sends only the common order parameters, with no extra keys.
        val event = HLSCTXCustomEventValues.HL_SCTX_PAX_ZOOM_BY_USER
        event.businessInfo = HLSCTXUtils.getUbtParams(order)

        event?.apply {
            val businessInfo = event.businessInfo
            var basePointUbtEvent: BasePointUbtEvent? = null
            if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                val customEvent = event
                basePointUbtEvent = BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else {
                basePointUbtEvent = null
            }
            basePointUbtEvent?.apply {
                HiUBT.getInstance().track(this)
            }
        }
    }

    /**
     * Only a move with exactly two pointers counts as zooming; one-finger drags do not.
     */
    private fun onMapTouch(event: MotionEvent?) {
        val count = event?.pointerCount ?: 0
        if (event?.action == MotionEvent.ACTION_MOVE && count == 2) {
            userZooming = true
        }
    }

    /**
     * 找出距给定位置最近的路线线段，返回其起点索引
     */
    private fun getDistance(startLatLng: LatLng, points: List<HLRoutePoint>): Int {
        HLSCTXLog.log("SCTX_PAX start getDistance @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@")
        var oldIndex = 0
        var distance = -1F
        for (i in 0 until points.size - 1) {
            val temp = HLSCTXAlgorithm.distanceToSegment(
                startLatLng,
                LatLng(
                    points[i].lat,
                    points[i].lng
                ),
                LatLng(
                    points[i + 1].lat,
                    points[i + 1].lng
                )
            )
            // A segment at exactly 0 distance is taken as the best so far.
            if (temp == 0F) {
                distance = temp
                oldIndex = i
                continue
            }
            HLSCTXLog.log("SCTX_PAX start: " + points[i].lat.toString() + " " + points[i].lng.toString() + " temp:$temp , i: $i , distance: $distance , index: $oldIndex")
            // distance below 0 means no candidate yet, so the first counted segment is always taken.
            if (distance < 0F || temp <= distance) {
                distance = temp
                oldIndex = i
            }
        }
        HLSCTXLog.log("SCTX_PAX end getDistance @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@")
        // Example: segment distances 12, 3, 3 and 8 select index 2, the later of the two equal
        // minimums.
        return oldIndex

    }


    /**
     * 在司机位置显示车辆
     */
    private fun showCarAtDriver() {
        // Used when initRoute cannot form an order route. The car goes to the raw driver position,
        // or 0,0 if that is unknown, with no heading change.
        carMarker.removeFromMap()
        carMarker.setPosition(arrayOf(
            PositionData(
                driverPosition?.lat ?: 0.0,
                driverPosition?.lng ?: 0.0
            )
        ))
        carMarker.init(aMap)
        carMarker.updateCover()
        carMarker.draw()
        carMarker.showInfoWindow()
    }

    /**
     * Draws a straight, traffic-free line from the passenger's location to the pickup point using
     * the walk texture. A coordinate of exactly 0 skips drawing, and any status other than waiting
     * or picking up removes the line.
     */
    private fun updateDriveToStartRoute(myLatLonPoint: LatLonPoint) {
        if (myLatLonPoint.latitude == 0.0 || myLatLonPoint.longitude == 0.0)
            return
        if (order?.paxOrderInfo?.orderStatus != "PICKUP_PASSENGER" && order?.paxOrderInfo?.orderStatus != "WAITING_PASSENGER") {
            driveToStartOverlay?.removeFromMap()
            return
        }
        driveToStartOverlay?.removeFromMap()
        val drivePath = HLDrivePath()
        drivePath.setRoutePoints(
            arrayOf(
                HLRoutePoint(myLatLonPoint.latitude, myLatLonPoint.longitude),
                HLRoutePoint(
                    order?.paxOrderInfo?.startPos?.lat ?: 0.0,
                    order?.paxOrderInfo?.startPos?.lng ?: 0.0
                )
            ).filterNotNull()
        )
        driveToStartOverlay = HLDriveRouteOverlay(aMap, drivePath).apply {
            setTrafficEnabled(false)
            setRouteOption(HLRouteOption().apply {
                this.setWidth(option?.routeWidth ?: 40F)
                this.setTexture(option?.walkRouteTexture)
            })
        }
    }

    /**
     * Tracks the time elapsed since HLSCTXPassengerManager.lastUpdateTime when the first route is
     * built. The flag makes later calls return at once until release.
     */
    private fun reportLoadingDown(loadingDown: String) {
        if (this.loadingDown)
            return
        this.loadingDown = true
        val event = HLSCTXCustomEventValues.HL_SCTX_PAX_LOADING_DONE
        event.businessInfo = HashMap(HLSCTXUtils.getUbtParams(order) + mapOf(
            "loadingDone" to (System.currentTimeMillis() - HLSCTXPassengerManager.lastUpdateTime).toString(),
            "sctxType" to loadingDown
        ))

        event?.apply {
            val businessInfo = event.businessInfo
            var basePointUbtEvent: BasePointUbtEvent? = null
            if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                val customEvent = event
                basePointUbtEvent = BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else {
                basePointUbtEvent = null
            }
            basePointUbtEvent?.apply {
                HiUBT.getInstance().track(this)
            }
        }
    }

    /**
     * Runs in this order: updateProgress fills animPoints and moves currentIndex and mappingPoint;
     * updateEta and the route trim then use the new index; finally the car is animated or moved.
     * Example: a four-point path totalling 650 animates segment by segment, while one totalling
     * 900, or a single point, places the car at mappingPoint at once.
     */
    private fun refreshRoute() {
        if (orderRoutePoints.isEmpty())
            return
        updateProgress(orderRoutePoints.toMutableList())
        updateEta()
        updateOrderRoutePolyline()
        if (animDistance < MAX_SEGMENT_DISTANCE && animPoints.size >= 2) {
            if (animPoints.size == 2) {
                //普通单点动画
                showSingleLineAnim(animPoints[0], animPoints[1])
            } else {
                //如果有中间路经点，走大循环
                createRemainingOverlay()
                showMultiLineAnim()
            }
        } else {
            //距离太大，直接平移
            updateCarMarker(LatLng(mappingPoint?.lat ?: 0.0, mappingPoint?.lng?: 0.0))
        }
    }

    /**
     * Moves the car without animation and points it along the current segment when a next point
     * exists.
     */
    private fun updateCarMarker(nextLatLng: LatLng) {
        carMarker.setPosition(nextLatLng)
        if (currentIndex + 1 < orderRoutePoints.size) {
            val rotation = HLSCTXUtils.getDistanceAndBearing(
                LatLng(
                    orderRoutePoints[currentIndex].lat,
                    orderRoutePoints[currentIndex].lng
                ),
                LatLng(
                    orderRoutePoints[currentIndex + 1].lat,
                    orderRoutePoints[currentIndex + 1].lng
                )
            )
          carMarker.rotate(360 - rotation.second)
        }
    }

    /**
     * Redraws the walking line only when the walk-route option is on, the status is waiting or
     * picking up, and the location differs from the last one drawn; otherwise the line is removed.
     * The stored location is not updated on the early returns.
     */
    override fun onMyLocationChange(location: Location?) {
        location?.let { myLocation ->
            if (option?.showWalkRoute != true) {
                driveToStartOverlay?.removeFromMap()
                return
            }
            if (order?.paxOrderInfo?.orderStatus != "PICKUP_PASSENGER" &&
                order?.paxOrderInfo?.orderStatus != "WAITING_PASSENGER") {
                driveToStartOverlay?.removeFromMap()
                return
            }
            if (null != myLatLonPoint) {
                if (myLocation.latitude != myLatLonPoint!!.latitude ||
                    myLocation.longitude != myLatLonPoint!!.longitude) {
                    myLatLonPoint = LatLonPoint(myLocation.latitude, myLocation.longitude)
                    updateDriveToStartRoute(myLatLonPoint!!)
                }
            } else {
                myLatLonPoint = LatLonPoint(myLocation.latitude, myLocation.longitude)
                updateDriveToStartRoute(myLatLonPoint!!)
            }
        }

    }

    /**
     * Changes only the stored order's end position; nothing on the map is redrawn until markers or
     * routes are rebuilt.
     */
    fun setPaxEndPosition(pos: HLSCTXPosition?) {
        order?.paxOrderInfo?.endPos = pos
    }
    // ############ pubic 方法 ##################
    fun setCallback(cb: HLSCTXPaxCallback) {
        callback = cb
    }

    /**
     * The info window adapter is applied only if a map is already set, so setAMap should come
     * first.
     */
    fun setOption(option: HLSCTXPaxOption) {
        this.option = option
        refreshIntervalMs = option.refreshInterval
        createMarkers()
        this.option?.infoWindowAdapter?.let {
            aMap?.setInfoWindowAdapter(it)
        }
    }

    /**
     * The entity is kept by reference, and updatePaxMap writes the latest status back into it.
     */
    fun setOrder(order: HLSCTXPaxOrderEntity) {
        this.order = order
    }

    /**
     * Affects only route overlays created after this call, since createRouteOption reads the width
     * when building each overlay.
     */
    fun setRouteVisible(visible: Boolean) {
        this.routeVisible = visible
    }

    /**
     * Returns 0,0 when no driver position is known.
     */
    fun getDriverLatLng(): LatLng {
        return LatLng(driverPosition?.lat ?: 0.0, driverPosition?.lng?: 0.0)
    }



    fun release() {
        // Clearing the flag lets the loading-done event be tracked again for a later route.
        loadingDown = false
        // The listeners go, and flags, indices and driveId are reset.
        aMap?.removeOnMyLocationChangeListener(this)
        unregisterMapListeners()
        driveId = ""
        clearOverlays()
    }

    /**
     * 注册定位监听并更新起终点图标
     */
    fun startListening() {
        // Registers this object as the location listener and redraws the start and end icons for
        // the current status. updatePaxMap also calls this when the route id changes.
        aMap?.setOnMyLocationChangeListener(this)
        updateMarkers(
            HLLatLonPoint(
                order?.paxOrderInfo?.startPos?.lat ?: 0.0,
                order?.paxOrderInfo?.startPos?.lng ?: 0.0
            ),
            HLLatLonPoint(
                order?.paxOrderInfo?.endPos?.lat ?: 0.0,
                order?.paxOrderInfo?.endPos?.lng ?: 0.0
            ), order?.paxOrderInfo?.orderStatus ?: ""
        )
    }

    /**
     * Unregisters from the previous map before switching, so touch and camera callbacks come from
     * one map only.
     */
    fun setAMap(aMap: AMap) {
        unregisterMapListeners()
        this.aMap = aMap
        registerMapListeners()
    }
}
