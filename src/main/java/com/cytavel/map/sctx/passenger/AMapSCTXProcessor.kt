/*
 * Shows a passenger-side live route on an AMap map for one order. setMap, setOption, setCallback
 * and setOrder only store state; start then builds a PassengerRouteManager with overlay styling
 * and the order property, and draws address, relay and way-point markers on top of it. The
 * manager's callback passes ETA changes to the callback and to tracking, records the driver
 * position, and counts errors. Once enough counted errors pile up, it tells HLSCTXPassengerManager
 * to release this processor and start its dispatcher. Marker visibility follows the order status
 * through updateRouteStyle, and release tears down the markers and the manager and clears the
 * stored order, option and callback.
 */
package com.cytavel.map.sctx.passenger

import android.content.Context
import android.graphics.Bitmap
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.sctx.OrderProperty
import com.amap.sctx.PassengerRouteManager
import com.amap.sctx.RouteOverlayOptions
import com.amap.sctx.SCTXConfig
import com.amap.sctx.UserInfo
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.driver.model.toGDLatLng
import com.cytavel.map.sctx.marker.HLAddressMarker
import com.cytavel.map.sctx.marker.HLIconMarkerItem
import com.cytavel.map.sctx.model.base.HLSCTXETAModel
import com.cytavel.map.sctx.model.base.UbtSCTXETA
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.HLSCTXDriPosUbt
import com.cytavel.map.sctx.utils.HLSCTXLog
import com.cytavel.map.sctx.utils.HLSCTXUtils
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.mapbundle.base.MapFactory
import com.cytavel.mapbundle.cover.data.PositionData
import com.jingyao.freight.R

/**
 * 高德基础功能封装
 */
class AMapSCTXProcessor(var context: Context) {

    /**
     * Incremented in onError for codes outside ignoredErrorCodes and compared with
     * HLSCTXConfig.amapErrorTimes to decide the downgrade.
     */
    private var errorCount = 0
    private var routeManager: PassengerRouteManager? = null
    private var map: AMap? = null
    private var option: HLSCTXPaxOption? = null
    private var callback: HLSCTXPaxCallback? = null
    private var order: HLSCTXPaxOrderEntity? = null

    private var driverPosition: LatLng? = null //司机位置

    private var startMarker: HLAddressMarker? = null // 起点文字
    private var endMarker: HLAddressMarker? = null // 终点文字
    private var endWayPointMarker: HLIconMarkerItem? = null // 终点marker
    private var relayMarker: HLAddressMarker? = null

    /**
     * Makes start a no-op until stop or release clears it, so a repeated start does not rebuild
     * the route.
     */
    private var started = false
    /**
     * Ensures the loading-done event is reported at most once until release resets it.
     */
    private var loadingDone = false
    /**
     * Read only when startRoute builds the overlay, so a change takes effect the next time the
     * route is started.
     */
    private var iconsEnabled = true
    /**
     * Kept so the 1x1 bitmap can be recycled when the route is rebuilt or released.
     */
    private var placeholderBitmap: Bitmap? = null

    /**
     * onError codes in this set never increase errorCount; code 0 is also the signal that marks
     * loading done.
     */
    private var ignoredErrorCodes = setOf(
        0,
        1002,
        1003,
        1004,
        1005,
        1006,
        1007,
        1008,
        1009,
        1010,
        1011,
        1012,
        1013,
        1014,
        1015,
        1016,
        3002,
        3003,
        3004,
        3005,
        3006,
        3007,
        3008,
        3011,
        4001,
        4002
    )

    /**
     * Latest ETA from onRouteStatusChange, read by onDriverPositionChange when it reports the
     * driver position; it holds a default model until the first status change.
     */
    private var etaModel = HLSCTXETAModel()

    // 只有 HLMapCustomEvent 才转换成埋点事件上报
    private fun trackEvent(event: HLMapEvent?) {
        if (event != null) {
            val businessInfo = event.businessInfo
            // Same test as an `is` check: any other HLMapEvent subtype yields null and is dropped
            // without tracking.
            val ubtEvent = if (HLMapCustomEvent::class.java.isAssignableFrom(event.javaClass)) {
                val customEvent = event as HLMapCustomEvent
                BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).also {
                    it.putAllBusinessInfo(businessInfo)
                }
            } else {
                null
            }
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }
    }

    /**
     * Kotlin map plus lets the second map win, so errorCode and errorInfo override any same-named
     * keys from getUbtParams; a null message is sent as an empty string.
     */
    private fun reportError(errorCode: Int, msg: String?) {
        val event = HLSCTXCustomEventValues.HL_SCTX_PAX_AMAP_ERROR
        event.businessInfo = (HLSCTXUtils.getUbtParams(order) + mapOf(
            "errorCode" to errorCode.toString(),
            "errorInfo" to (msg ?: "")
        )) as HashMap<String, String>
        trackEvent(event)
    }

    /**
     * The ETA pair is serialized to one JSON string under etaInfo, and source is always "1".
     */
    private fun reportEta(duration: String, distance: String) {
        val event = HLSCTXCustomEventValues.HL_SCTX_PAX_INFO_ETA
        event.businessInfo = (HLSCTXUtils.getUbtParams(order) + mapOf(
            "etaInfo" to GsonUtils.toJson(UbtSCTXETA(duration, distance)),
            "source" to "1"
        )) as HashMap<String, String>
        trackEvent(event)
    }

    /**
     * A start or end label is replaced only when its short address is non-empty; a null or empty
     * address keeps the previous label. Both labels are then placed again through
     * updateMarkerPositions. Without an order nothing happens.
     */
    private fun updateAddressMarkers() {
        order?.let { order ->
            order.paxOrderInfo?.startPos?.shortAddress?.let { st ->
                if (st.isNotEmpty()) {
                    startMarker?.removeFromMap()
                    startMarker = HLAddressMarker(context, st, 20f)
                }
            }
            order.paxOrderInfo?.endPos?.shortAddress?.let { end ->
                if (end.isNotEmpty()) {
                    endMarker?.removeFromMap()
                    endMarker = HLAddressMarker(context, end, 15f)
                }
            }
            updateMarkerPositions()
        }
    }

    /**
     * Each label is taken off the map and set up again in the order setPosition, init(map),
     * updateCover, draw; a missing coordinate falls back to 0.0.
     */
    private fun updateMarkerPositions() {
        startMarker?.removeFromMap()
        endMarker?.removeFromMap()
        startMarker?.apply {
            val lat = order?.paxOrderInfo?.startPos?.lat ?: 0.0
            val lng = order?.paxOrderInfo?.startPos?.lng ?: 0.0
            setPosition(arrayOf(PositionData(lat, lng)))
            init(map)
            updateCover()
            draw()
        }
        endMarker?.apply {
            val lat = order?.paxOrderInfo?.endPos?.lat ?: 0.0
            val lng = order?.paxOrderInfo?.endPos?.lng ?: 0.0
            setPosition(arrayOf(PositionData(lat, lng)))
            init(map)
            updateCover()
            draw()
        }
    }

    /**
     * Draws only for a relay order whose status is PICKUP_PASSENGER and whose main-order end point
     * has both coordinates non-zero. It adds an icon marker and a text label at that same point,
     * and replaces any earlier pair first so repeated calls leave a single pair on the map.
     */
    private fun updateRelayMarkers() {
        // 接下个单，如果当前在去起点的状态，添加终点的marker
        order?.let { order ->
            if (order.isRelayOrder) {
                if (order.paxOrderInfo?.orderStatus == "PICKUP_PASSENGER") {
                    val endPos = order.mainRelayOrderEndPoint
                    if (endPos != null && endPos.lat != 0.0 && endPos.lng != 0.0) {
                        endWayPointMarker?.removeFromMap()

                        endWayPointMarker =
                            HLIconMarkerItem(context, BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_end_way_point), -3f)
                        endWayPointMarker?.apply {
                            setPosition(arrayOf(PositionData(endPos.lat, endPos.lng)))
                            init(map)
                            updateCover()
                            draw()
                        }

                        relayMarker?.removeFromMap()

                        relayMarker = HLAddressMarker(context, "上一单终点", -3f)
                        relayMarker?.apply {
                            setPosition(arrayOf(PositionData(endPos.lat, endPos.lng)))
                            init(map)
                            updateCover()
                            draw()
                            setAnchor(-0.2f, 0.5f)
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing while routeManager is null, so setOrder before start only stores the order and
     * the style is applied when start calls this again. PICKUP_PASSENGER shows the start markers
     * and hides the end ones, SEND_PASSENGER does the reverse, and any other status leaves alpha
     * values unchanged.
     */
    private fun updateRouteStyle() {
        routeManager?.apply {
            getStartPointMarker()?.setAnchor(0.5f, 0.73f)
            getEndPointMarker()?.setAnchor(0.5f, 0.73f)

            val orderStatus = order?.paxOrderInfo?.orderStatus
            if (orderStatus == "PICKUP_PASSENGER") {
                getStartPointMarker()?.alpha = 1f
                getEndPointMarker()?.alpha = 0f
                startMarker?.setMarkerAlpha(1f)
                endMarker?.setMarkerAlpha(0f)
            } else if (orderStatus == "SEND_PASSENGER") {
                getStartPointMarker()?.alpha = 0f
                getEndPointMarker()?.alpha = 1f
                startMarker?.setMarkerAlpha(0f)
                endMarker?.setMarkerAlpha(1f)
            }
            setOrderState(HLSCTXUtils.getSCTXOrderStatus(orderStatus ?: ""))
            // The start marker is drawn above the end marker (35 over 30).
            getStartPointMarker()?.zIndex = 35f
            getEndPointMarker()?.zIndex = 30f
        }
    }

    /**
     * Needs both order and option, otherwise it returns without touching the current route. Any
     * earlier manager and placeholder bitmap are destroyed first, so a rebuild never leaves two
     * route overlays.
     */
    private fun startRoute() {
        order ?: return
        option ?: return
        routeManager?.destroy()
        routeManager = null
        placeholderBitmap?.recycle()
        placeholderBitmap = null
        try {
            val overlayOptions = RouteOverlayOptions().apply {
                setCarIcon(this@AMapSCTXProcessor.option?.carIcon)
                setStartPointIcon(this@AMapSCTXProcessor.option?.startPointIcon)
                if (this@AMapSCTXProcessor.order?.vehicleIsNormal == 1) {
                    setDrawStartEndPoints(true)
                }
                setEndPointIcon(this@AMapSCTXProcessor.option?.endPointIcon)
                setStartWayPointIcon(this@AMapSCTXProcessor.option?.startWayPointIcon)
                setEndWayPointIcon(this@AMapSCTXProcessor.option?.endWayPointIcon)
            }
            // One descriptor serves both as the traffic textures and as the default route texture.
            // With icons disabled, all six use the same transparent 1x1 bitmap; otherwise the
            // default texture comes from the option.
            val descriptor: BitmapDescriptor?
            if (!iconsEnabled) {
                // 不展示路线时用 1x1 的透明图替换路况纹理
                val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                placeholderBitmap = bitmap
                descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
                overlayOptions.setUnknownTrafficTexture(descriptor)
                overlayOptions.setSmoothTrafficTexture(descriptor)
                overlayOptions.setSlowTrafficTexture(descriptor)
                overlayOptions.setJamTrafficTexture(descriptor)
                overlayOptions.setVeryJamTrafficTexture(descriptor)
            } else {
                overlayOptions.setUnknownTrafficTexture(option?.trafficDisplayOption?.unknownTrafficTexture)
                overlayOptions.setSmoothTrafficTexture(option?.trafficDisplayOption?.smoothTrafficTexture)
                overlayOptions.setSlowTrafficTexture(option?.trafficDisplayOption?.slowTrafficTexture)
                overlayOptions.setJamTrafficTexture(option?.trafficDisplayOption?.jamTrafficTexture)
                overlayOptions.setVeryJamTrafficTexture(option?.trafficDisplayOption?.seriousJamTrafficTexture)
                descriptor = option?.trafficDisplayOption?.defaultTexture
            }

            overlayOptions.setDefaultRouteTexture(descriptor)
            overlayOptions.setArrowTexture(option?.arrowTexture)
            overlayOptions.setPassedRouteTexture(option?.passedRouteTexture)

            // 50f is used when the option gives no route width.
            overlayOptions.setRouteWidth(option?.routeWidth ?: 50f)

            overlayOptions.setTrafficLineVisible(true)

            // Each side falls back to DEFAULT_PADDING on its own, so an option with only
            // paddingTop set gives (50, 50, top, 50).
            val left = option?.paddingLeft ?: DEFAULT_PADDING
            val right = option?.paddingRight ?: DEFAULT_PADDING
            val top = option?.paddingTop ?: DEFAULT_PADDING
            val bottom = option?.paddingBottom ?: DEFAULT_PADDING

            // The order here is left, right, top, bottom.
            overlayOptions.setMargin(left, right, top, bottom)
            overlayOptions.setZoomToSpanEnabled(true)

            // 刷新时间
            overlayOptions.setRefreshInterval(3000)

            // With vehicleIsNormal == 1 the property carries type 0 and only the driver order id,
            // and the start and end points go separately to setOrderProperty below. Any other
            // value builds type 1 with a UserInfo holding the passenger order id and both end
            // points.
            val orderPureId = order?.driverOrderId
            val property = if (order?.vehicleIsNormal == 1) {
                OrderProperty(0, orderPureId)
            } else {
                val paxOrderId = order?.paxOrderInfo?.paxOrderId
                val startPoint = order?.paxOrderInfo?.startPos?.toGDLatLng()
                val endPoint = order?.paxOrderInfo?.endPos?.toGDLatLng()
                OrderProperty(
                    1,
                    orderPureId,
                    UserInfo(paxOrderId, startPoint, endPoint, 0, 0)
                )
            }

            SCTXConfig.setLogEnabled(false)

            // The manager's own refresh interval defaults to 10000 when the option has none,
            // separate from the overlay's 3000.
            routeManager = MapFactory.createPassengerRouteManager(context, map, overlayOptions).apply {
                setDrawPassedTrace(option?.drawPassedTrace ?: false)
                setRefreshInterval(option?.updateInterval ?: 10000)
                setPassengerRouteCallback(object : PassengerRouteManager.PassengerRouteCallback {
                    // Only the order length and time feed the ETA; the passenger values are only
                    // logged. Example: orderTime 600 and orderLength 3200f give a model of 600 and
                    // 3200.0, tracked as "600" and "3200.0".
                    override fun onRouteStatusChange(status: Int, passengerLength: Float, passengerTime: Long, orderLength: Float, orderTime: Long) {
                        HLSCTXLog.log("onRouteStatusChange - $status $passengerLength $passengerTime $orderLength $orderTime")
                        val model = HLSCTXETAModel().apply {
                            duration = orderTime
                            distance = orderLength
                        }
                        etaModel = model
                        this@AMapSCTXProcessor.callback?.onEtaUpdate(model)
                        reportEta(orderTime.toString(), orderLength.toString())
                    }

                    // Code 0 is not reported as an error; its first arrival marks loading done and
                    // reports the loading time once.
                    override fun onError(errorCode: Int, errorInfo: String?) {
                        HLSCTXLog.log("onError - $errorCode - $errorInfo")

                        if (errorCode != 0) {
                            // ubt
                            reportError(errorCode, errorInfo)
                        } else {
                            // 标记加载完成
                            if (!loadingDone) {
                                loadingDone = true
                                reportLoadingDone()
                            }
                        }

                        // Example: with amapErrorTimes at 3, the third counted error triggers the
                        // downgrade and each counted error after that passes the check again.
                        if (!ignoredErrorCodes.contains(errorCode)) {
                            errorCount++
                            // 失败N次，降级高德
                            if (errorCount >= HLSCTXConfig.amapErrorTimes) {

                                // ubt
                                reportGdDowngrade()

                                // The processor is released before the dispatcher starts, so the
                                // new route source does not run alongside this one.
                                HLSCTXPassengerManager.releaseProcessor()
                                HLSCTXPassengerManager.startDispatcher()
                            }
                        }
                    }

                    // The position is stored for getDriverPosition before reporting, and a failure
                    // in the report is caught so it is not thrown back into the SDK callback.
                    override fun onDriverPositionChange(latLng: LatLng?) {
                        driverPosition = latLng
                        HLSCTXLog.log("onDriverPositionChange - $latLng")
                        try {
                            HLSCTXDriPosUbt.report(
                                order?.paxOrderInfo?.orderStatus ?: "",
                                etaModel.duration.toString(),
                                etaModel.distance.toString(),
                                latLng,
                                order
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
                if (order?.vehicleIsNormal == 1) {
                    val startPoint = order?.paxOrderInfo?.startPos?.toGDLatLng()
                    val endPoint = order?.paxOrderInfo?.endPos?.toGDLatLng()
                    setOrderProperty(property, startPoint, endPoint)
                } else {
                    setOrderProperty(property)
                }
            }
            // The labels and relay markers are drawn after the manager exists, so they sit on the
            // same map as the new route.
            updateAddressMarkers()
            updateRelayMarkers()
        } catch (e: Exception) {
            reportError(-1100, e.toString())
        }
    }

    /**
     * loadingDone is the time in milliseconds since HLSCTXPassengerManager.lastUpdateTime,
     * measured when the first code 0 arrives.
     */
    private fun reportLoadingDone() {
        val event = HLSCTXCustomEventValues.HL_SCTX_PAX_LOADING_DONE
        event.businessInfo = (HLSCTXUtils.getUbtParams(order) + mapOf(
            "loadingDone" to (System.currentTimeMillis() - HLSCTXPassengerManager.lastUpdateTime).toString(),
            "sctxType" to "1"
        )) as HashMap<String, String>
        trackEvent(event)
    }

    private fun reportGdDowngrade() {
        val event = HLSCTXCustomEventValues.HL_SCTX_PAX_GD_DOWNGRADE
        event.businessInfo = HLSCTXUtils.getUbtParams(order)
        trackEvent(event)
    }

    private fun reportStart() {
        val event = HLSCTXCustomEventValues.HL_SCTX_PAX_START
        event.businessInfo = HLSCTXUtils.getUbtParams(order)
        trackEvent(event)
    }

    fun refreshRoute() {
        // 刷新路线
        routeManager?.refresh()
    }

    /**
     * Takes left, top, right, bottom but hands them to the SDK as left, right, top, bottom, the
     * same order used for setMargin in startRoute; then it refreshes. Without a manager both calls
     * do nothing.
     */
    fun setRoutePadding(left: Int, top: Int, right: Int, bottom: Int) {
        routeManager?.setNavigationLineMargin(left, right, top, bottom)
        refreshRoute()
    }

    /**
     * The start event is tracked before the route is built. Styling runs after startRoute so that
     * the new manager's markers get the anchors, alpha and z-order, and the start point marker is
     * made non-clickable.
     */
    fun start() {
        if (started) return
        reportStart()
        started = true
        startRoute()
        updateRouteStyle()
        routeManager?.getStartPointMarker()?.isClickable = false
    }

    /**
     * Only clears the flag so the next start rebuilds the route; the manager and markers stay on
     * the map.
     */
    fun stop() {
        started = false
    }

    /**
     * Resets both flags so a later start reports start and loading done again, removes the four
     * overlay markers, destroys the manager and recycles the placeholder bitmap.
     */
    fun release() {
        loadingDone = false
        started = false
        startMarker?.removeFromMap()
        endMarker?.removeFromMap()
        endWayPointMarker?.removeFromMap()
        relayMarker?.removeFromMap()
        routeManager?.destroy()
        routeManager = null
        callback = null
        option = null
        order = null
        placeholderBitmap?.recycle()
        placeholderBitmap = null
    }

    /**
     * Returns (0.0, 0.0) until the first driver position callback arrives, or when that callback
     * delivered null.
     */
    fun getDriverPosition() = driverPosition ?: LatLng(0.0, 0.0)

    fun setMap(aMap: AMap) {
        map = aMap
    }

    fun setCallback(callback: HLSCTXPaxCallback) {
        this.callback = callback
    }

    fun setOption(option: HLSCTXPaxOption) {
        this.option = option
    }

    /**
     * Restyles an existing route right away for the new status.
     */
    fun setOrder(order: HLSCTXPaxOrderEntity) {
        this.order = order
        updateRouteStyle()
    }

    fun updatePosition(position: HLSCTXPosition) {}

    companion object {
        /**
         * Used for each route padding side the option leaves null.
         */
        const val DEFAULT_PADDING = 50
    }

    /**
     * Only stored here; startRoute reads it, so it should be set before start.
     */
    fun setIconsEnabled(enabled: Boolean) {
        iconsEnabled = enabled
    }
}
