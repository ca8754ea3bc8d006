/*
 * Coordinates a driver's location reporting for a set of orders. Each order change (add, remove,
 * passenger status, destination) is passed to the order, position, route and navigation-route
 * processors, and each valid location fix goes to the position processor, the observer and the
 * route processor. start() registers this object with the LocationManager singleton, which
 * delivers fixes and reads the upload interval from getBusinessOption(); that interval depends on
 * passenger status. When navigation is enabled, the current navigator path is uploaded on path-id
 * changes, route calculations and, if configured, traffic updates. stop() reports a stop event,
 * unregisters listeners and clears every processor, and it also runs when the last tracked order
 * is removed.
 */
package com.cytavel.map.sctx.driver

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXUpdateDestEntity
import com.cytavel.map.sctx.test.GDGpsList
import com.cytavel.map.sctx.test.ReadAssetsJsonUtils
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.HLSCTXDriPosUbt
import com.cytavel.map.sctx.utils.HLSCTXUtils
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.mapbundle.BackgroundLocationManager
import com.cytavel.mapbundle.BusinessOption
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.OptionLocationListener
import com.cytavel.mapbundle.base.MapFactory
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * Extends the navigation listener base to receive navigator callbacks, and implements
 * OptionLocationListener so LocationManager can both push fixes and query the BusinessOption.
 */
class HLSCTXDriverDispatcher(var context: Context) : HLSCTXGDNaviListener(),
    OptionLocationListener {
    private var positionProcessor: HLSCTXDriverPositionProcessor
    private var orderProcessor: HLSCTXDriverOrderProcessor
    private var routeProcessor: HLSCTXDriverRouteProcessor
    private var gdRouteProcessor: HLSCTXDriverGDRouteProcessor
    /**
     * Reads order state through the same HLSCTXDriverOrderProcessor instance the dispatcher
     * mutates, wired up in init.
     */
    private var observer: HLSCTXDriObserver

    /**
     * Last fix from either location listener, stored even when null or at 0.0 coordinates;
     * dispatchLocation replays it when orders are added.
     */
    private var currentLocation: AMapLocation? = null

    /**
     * Ids recorded by addOrders; when removeOrder leaves this set empty, stop() runs. Being a set,
     * re-adding an order records its id once.
     */
    private val driverOrderIds = mutableSetOf<String>()

    /**
     * True between the first start() and stop(); it limits the start event and the one-time
     * listener registration to once per cycle, and the stop event to started cycles.
     */
    private var started: Boolean = false

    private var naviEnabled: Boolean = false

    var status:Int = 0

    /**
     * Upload interval in milliseconds handed to LocationManager through getBusinessOption; 2000
     * unless a passenger has been picked up.
     */
    private var intervalMs = 2000L

    private var routePoints: List<HLLatLonPoint> = mutableListOf()

    init {
        positionProcessor = HLSCTXDriverPositionProcessor(this.context)
        orderProcessor = HLSCTXDriverOrderProcessor()
        routeProcessor = HLSCTXDriverRouteProcessor(this.context)
        gdRouteProcessor = HLSCTXDriverGDRouteProcessor(this.context)
        observer = HLSCTXDriObserver()
        observer.setOrderProcessor(orderProcessor)
    }
    /**
     * 开启上报位置
     */
    private fun startLocation() {
        // The application context replaces the constructor one here, so this and later calls such
        // as MapFactory lookups use it.
        context = context.applicationContext
        LocationManager.getInstance().addOptionLocationListener(this)
        // Only the first order in the processor's map decides whether background location starts,
        // and only for businessType "biz_hitch".
        val bizType = orderProcessor.getDriverOrder().values.toList().firstOrNull()
        if(bizType != null && bizType.businessType == "biz_hitch"){
            BackgroundLocationManager.startBackgroundLocation("");
        }
        // Runs on every start() call, even when already started.
        LocationManager.getInstance().startLocation(context,"")
    }

    /**
     * Id of the last navigator path seen by updatePathId or onNaviRouteNotify, starting at 0; an
     * upload happens only when a different id arrives.
     */
    private var pathId: Long = 0

    /**
     * 读取测试轨迹点
     */
    private fun loadTestGpsPoints() {
        // Parses the asset JSON into a GDGpsList and replaces routePoints with one point per
        // entry, in list order.
        routePoints = JsonUtils.fromJson(ReadAssetsJsonUtils.readAssetsJson("", context), GDGpsList::class.java)
            .list.map { HLLatLonPoint(it.latitude, it.longitude) }
    }

    /**
     * 订单满足不同状态，切换不同刷新间隔
     */
    private fun updateRefreshInterval() {
        try {
            val orderMap = orderProcessor.getDriverOrder()
            if (orderMap.isEmpty()) {
                intervalMs = 2000L
                return
            }

            // Example: with two driver orders where the second has one passenger in
            // "PICKUP_PASSENGER", the interval becomes HLSCTXConfig.uploadLocationInterval; with
            // none in that status it is 2000.
            var hasPickedPax = false
            loop@for ((_, value) in orderMap) {
                for (paxEntity in value.paxList) {
                    if (paxEntity.orderStatus == "PICKUP_PASSENGER") {
                        hasPickedPax = true
                        // The labeled break leaves both loops at the first picked-up passenger.
                        break@loop
                    }
                }
            }

            intervalMs = if (hasPickedPax) {
                HLSCTXConfig.uploadLocationInterval.toLong()
            } else {
                2000L
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * 补发一个位置包
     */
    private fun dispatchLocation() {
        // Uses the same validity rule as onLocationSuccess: a null fix or a 0.0 latitude or
        // longitude is skipped. The navigation-route processor is not fed here.
        if (currentLocation != null && currentLocation!!.latitude != 0.0 && currentLocation!!.longitude != 0.0) {
            positionProcessor.updateLocation(currentLocation!!)
            observer.updateLocation(currentLocation!!)
            routeProcessor.updateLocation(currentLocation!!)
        }
    }
    /**
     * 注册AMap位置监听
     */
    private fun registerLocationListener() {
        // This listener only stores fixes in currentLocation without forwarding them; failures are
        // ignored here.
        LocationManager.getInstance().requestLocation(context, object : LocationListener {
            override fun onLocationSuccess(location: AMapLocation?) {
                currentLocation = location
            }

            override fun onLocationFail(err: Int, errMsg: String?) {

            }
        })
    }

    /**
     * 获取路线点
     */
    fun getRoutePoints():List<HLLatLonPoint>{
        return routePoints;
    }

    /**
     * 注册回调
     */
    fun registerCallback(callback: HLSCTXDriverCallback) {
        // Only the position and route processors receive the callback.
        positionProcessor.registerCallback(callback)
        routeProcessor.registerCallback(callback)
    }

    /**
     * 子订单替换终点
     */
    fun updateDestination(newDestEntity: HLSCTXUpdateDestEntity) {
        // The order processor is updated first, then the other processors, and finally the current
        // navigator path is re-uploaded.
        orderProcessor.updateDestination(newDestEntity)
        positionProcessor.updateDestination(newDestEntity)
        routeProcessor.updateDestination(newDestEntity)
        gdRouteProcessor.updateDestination(newDestEntity)
        updateNaviPath()
    }

    /**
     * 新增订单
     */
    fun addOrders(orderList: List<HLSCTXDriverOrderEntity>) {
        // All four processors get the new orders before their ids are recorded; replaying the last
        // fix gives them a position without waiting for the next location callback.
        orderProcessor.addOrders(orderList);
        positionProcessor.addOrders(orderList);
        routeProcessor.addOrders(orderList);
        gdRouteProcessor.addOrders(orderList)
        driverOrderIds.addAll(orderList.map { it.driverOrderId })

        // 补发一个位置包
        dispatchLocation()
        updateNaviPath()
        updateRefreshInterval()
    }

    fun removeOrdersByBizType(bizType: String) {
        // Ids are collected from a copied list first because each removeOrder call mutates the
        // processors, and the last removal can call stop(), which clears them.
        val driverOrderList = orderProcessor.getDriverOrder().values.toList()
        val removeOrderIds = arrayListOf<String>()
        driverOrderList.forEach {
            if (it.businessType == bizType) {
                removeOrderIds.add(it.driverOrderId)
            }
        }
        for (orderId in removeOrderIds) {
            removeOrder(orderId)
        }
    }

    /**
     * 移除订单
     */
    fun removeOrder(driverOrderId: String) {
        // For an unknown id the set is unchanged; if it is already empty, stop() still runs,
        // skipping the stop event when not started but clearing all state.
        orderProcessor.removeOrder(driverOrderId);
        positionProcessor.removeOrder(driverOrderId);
        routeProcessor.removeOrder(driverOrderId);
        gdRouteProcessor.removeOrder(driverOrderId)
        driverOrderIds.remove(driverOrderId)
        if (driverOrderIds.isEmpty()) {
            stop()
        }
    }

    /**
     * 订单状态变化（子订单改变）
     */
    fun updatePaxOrderStatus(driverOrderId: String, paxOrderId: String, status: String) {
        // The interval is recomputed afterwards because a "PICKUP_PASSENGER" status switches it;
        // the navi path is not re-uploaded here.
        orderProcessor.updatePaxOrderStatus(driverOrderId, paxOrderId, status);
        routeProcessor.updatePaxOrderStatus(driverOrderId, paxOrderId, status)
        positionProcessor.updatePaxOrderStatus(driverOrderId, paxOrderId, status)
        gdRouteProcessor.updatePaxOrderStatus(driverOrderId, paxOrderId, status)
        updateRefreshInterval()
    }

    fun setRoutePoints(pts: List<HLLatLonPoint>) {
        routePoints = pts;
    }

    /**
     * Removing before adding keeps repeated enables from registering this listener twice.
     * Disabling records (0.0, 0.0) as the navigation location but leaves the navigator listener
     * registered until stop().
     */
    fun setNaviEnabled(enabled: Boolean) {
        this.naviEnabled = enabled
        if (enabled) {
            // 移除
            MapFactory.getAMapNavi(context)?.removeAMapNaviListener(this)
            // 注册
            MapFactory.getAMapNavi(context)?.addAMapNaviListener(this)
        } else {
            HLSCTXDriPosUbt.updateNaviLocation(LatLng(0.0, 0.0))
        }
    }

    fun setSyncNavigationRoute(syncNavigationRoute: Boolean, driverOrderId: String) {
        // An unknown id does nothing; a known order gets the flag and is re-added through
        // addOrders, so every processor receives it again and the last fix is replayed.
        orderProcessor.getDriverOrder().get(driverOrderId)?.let {
            it.setSyncGDNavigationRoute(syncNavigationRoute)
            addOrders(listOf(it))
        }
    }

    fun updateCarPlate(plate: String) {
        routeProcessor.updateCarPlate(plate)
    }

    /**
     * 开始上报位置
     */
    fun start() {
        // startLocation runs on every call; registration and the start event run only on the first
        // call after construction or stop().
        startLocation()
        if (!started) {
            started = true
            // 注册一次
            registerLocationListener()
            reportDriverStart()
        }
    }

    /**
     * 上报开始上报位置事件
     */
    private fun reportDriverStart() {
        val orderMap = orderProcessor.getDriverOrder()
        val orders = orderMap.values.toList()
        // The businessInfo of the returned event object is replaced on every report.
        val eventValues = HLSCTXCustomEventValues.HL_SCTX_DRIVER_START
        // Base params from the first order are merged with order details; on duplicate keys the
        // right-hand map wins. With no fix curLatLon becomes "null,null" and locationAcc is empty.
        eventValues.businessInfo = HashMap(
            HLSCTXUtils.getBaseParams(orders.firstOrNull()) + mapOf(
                "orderArray" to HLSCTXUtils.translateOrders(orders),
                "orderNum" to orders.size.toString(),
                "curLatLon" to "${currentLocation?.latitude},${currentLocation?.longitude}",
                "locationAcc" to (currentLocation?.accuracy?.toString() ?: "")
            )
        )
        val mapEvent: HLMapEvent = eventValues
        val businessInfo = mapEvent.businessInfo
        // The check passes when the event's runtime class is HLMapCustomEvent or one of its
        // supertypes; only then is a BasePointUbtEvent built with its pointId and categoryId and
        // tracked.
        val ubtEvent = if (mapEvent.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
            val customEvent = mapEvent as HLMapCustomEvent
            BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                putAllBusinessInfo(businessInfo)
            }
        } else {
            null
        }
        if (ubtEvent != null) {
            HiUBT.getInstance().track(ubtEvent)
        }
    }

    /**
     * 上报位置错误事件
     */
    private fun reportLocationError(errorCode: Int,errorInfo :String) {
        val orderMap = orderProcessor.getDriverOrder()
        val orders = orderMap.values.toList()
        // Same reporting pattern as reportDriverStart, carrying the location error code and
        // message instead of order count and accuracy.
        val eventValues = HLSCTXCustomEventValues.HL_SCTX_DRIVER_LOCATION_ERROR
        eventValues.businessInfo = HashMap(
            HLSCTXUtils.getBaseParams(orders.firstOrNull()) + mapOf(
                "orderArray" to HLSCTXUtils.translateOrders(orders),
                "curLatLon" to "${currentLocation?.latitude},${currentLocation?.longitude}",
                "errorInfo" to errorInfo,
                "errorCode" to errorCode.toString()
            )
        )
        val mapEvent: HLMapEvent = eventValues
        val businessInfo = mapEvent.businessInfo
        val ubtEvent = if (mapEvent.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
            val customEvent = mapEvent as HLMapCustomEvent
            BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                putAllBusinessInfo(businessInfo)
            }
        } else {
            null
        }
        if (ubtEvent != null) {
            HiUBT.getInstance().track(ubtEvent)
        }
    }

    override fun getBusinessOption(): BusinessOption {
        // LocationManager reads intervalMs through this option; updateRefreshInterval changes the
        // value returned.
        return BusinessOption("", intervalMs)
    }

    /**
     * Every fix is stored, but only one with non-null, non-zero coordinates reaches the three
     * consumers.
     */
    override fun onLocationSuccess(location: AMapLocation?) {
        currentLocation = location
        if (location != null && location.latitude != 0.0 && location.longitude != 0.0) {
            positionProcessor.updateLocation(location)
            observer.updateLocation(location)
            routeProcessor.updateLocation(location)
        }
    }

    override fun onLocationFail(errorCode: Int, msg: String) {
        reportLocationError(errorCode, msg)
    }

    /**
     * 上报停止事件并停止上报位置
     */
    fun stop() {
        // The stop event needs a started cycle; the cleanup below runs regardless.
        if (started) {
            val orderMap = orderProcessor.getDriverOrder()
            val orders = orderMap.values.toList()
            val eventValues = HLSCTXCustomEventValues.HL_SCTX_DRIVER_STOP
            eventValues.businessInfo = HashMap(
                HLSCTXUtils.getBaseParams(orders.firstOrNull()) +  mapOf(
                    "orderArray" to HLSCTXUtils.translateOrders(orders),
                    "curLatLon" to "${currentLocation?.latitude},${currentLocation?.longitude}"
                )
            )
            val mapEvent: HLMapEvent = eventValues
            val businessInfo = mapEvent.businessInfo
            val ubtEvent = if (mapEvent.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                val customEvent = mapEvent as HLMapCustomEvent
                BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else {
                null
            }
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }
        started = false
        // 先停止
        LocationManager.getInstance().stopLocation()
        // 移除
        LocationManager.getInstance().removeOptionLocationListener(this)
        LocationManager.getInstance().removeBusiness("");
        routeProcessor.clear()
        orderProcessor.clear()
        positionProcessor.clear()
        observer.clear()
        driverOrderIds.clear()
        // 移除
        MapFactory.getAMapNavi(context)?.removeAMapNaviListener(this)
    }

    /**
     * Uploads only when navigation is enabled and both the navigator and its current path exist;
     * otherwise it returns silently.
     */
    fun updateNaviPath() {
        if (!naviEnabled)
            return
        val naviInstance = MapFactory.getAMapNavi(context) ?: return
        val path = naviInstance.naviPath ?: return
        gdRouteProcessor.uploadRoutes(path)
    }

    /**
     * Records navigator positions for HLSCTXDriPosUbt; setNaviEnabled(false) resets it to (0.0,
     * 0.0).
     */
    override fun onLocationChange(location: AMapNaviLocation?) {
        if (location != null) {
            HLSCTXDriPosUbt.updateNaviLocation(LatLng(location.coord.latitude, location.coord.longitude))
        }
    }

    fun updatePathId(id: Long) {
        // Example: with pathId 5, updatePathId(5) does nothing while updatePathId(6) stores 6 and
        // uploads if navigation is enabled.
        if (pathId != id) {
            pathId = id
            updateNaviPath()
        }
    }

    /**
     * Reads the path id from the navigator itself rather than from the notification and uploads
     * only when it differs from pathId.
     */
    override fun onNaviRouteNotify(p0: AMapNaviRouteNotifyData?) {
        val naviInstance = MapFactory.getAMapNavi(context) ?: return
        val path = naviInstance.naviPath ?: return
        if (pathId != path.pathid) {
            pathId = path.pathid
            updateNaviPath()
        }
    }

    /**
     * Every successful calculation uploads, without touching pathId.
     */
    override fun onCalculateRouteSuccess(path: AMapCalcRouteResult?) {
        updateNaviPath()
    }

    override fun onTrafficStatusUpdate() {
        // Traffic updates trigger an upload only when HLSCTXConfig.driverUpdateTraffic is set.
        if (HLSCTXConfig.driverUpdateTraffic) {
            updateNaviPath()
        }
    }
}
