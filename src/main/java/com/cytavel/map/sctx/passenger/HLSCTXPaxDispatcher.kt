/*
 * Runs the passenger map in dispatcher mode around a HLSCTXPaxMapNewProcessor, which receives the
 * map, order, callback, options, padding and position, plus a timer. start reports a start event,
 * starts listening and location, queues timer tasks and then starts the timer. One queued task
 * calls back into HLSCTXPassengerManager.resumeTracking, which in turn calls releaseProcessor
 * here. stop reports a stop event, stops the timer and location, and releases the map processor.
 * The order status is read once, inside start.
 */
package com.cytavel.map.sctx.passenger

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.HLSCTXTimer
import com.cytavel.map.sctx.utils.HLSCTXUtils
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.mapbundle.LocationManager

class HLSCTXPaxDispatcher(var context: Context) {

    companion object {
        const val TAG = "HLSCTXPaxDispatcher"
    }

    /**
     * The timer is used by start, stopTimer and stop; stopTimer leaves started unchanged.
     */
    private val timer = HLSCTXTimer()

    private val mapProcessor = HLSCTXPaxMapNewProcessor(context)

    private var started = false

    private fun initLocation() {
        // Switches to the application context before starting location under the "sctx_pax" key,
        // the same key stop uses.
        this.context = context.applicationContext
        LocationManager.getInstance().startLocation(context, "sctx_pax")
    }

    private fun reportStartEvent() {
        val event = HLSCTXCustomEventValues.HL_SCTX_PAX_START_HLSCTX
        // Fills businessInfo from the order the map processor holds at the time of reporting.
        event.businessInfo = HLSCTXUtils.buildBusinessInfo(mapProcessor.getOrder())
        reportEvent(event)
    }

    private fun reportStopEvent() {
        val event = HLSCTXCustomEventValues.HL_SCTX_PAX_STOP
        event.businessInfo = HLSCTXUtils.buildBusinessInfo(mapProcessor.getOrder())
        reportEvent(event)
    }

    // 仅自定义事件转换为埋点事件上报
    private fun reportEvent(event: HLMapEvent) {
        val businessInfo = event.businessInfo
        // Only an HLMapCustomEvent carries a point id and a category id, so any other event yields
        // null and nothing is tracked.
        val ubtEvent = if (HLMapCustomEvent::class.java.isAssignableFrom(event.javaClass)) {
            val customEvent = event as HLMapCustomEvent
            BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).also {
                it.putAllBusinessInfo(businessInfo)
            }
        } else {
            null
        }
        ubtEvent?.also {
            HiUBT.getInstance().track(it)
        }
    }

    fun stopTimer() {
        timer.stop()
    }

    fun updateProgress(paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int) {
        mapProcessor.updatePadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    fun setMap(map: AMap){
        mapProcessor.setAMap(map)
    }

    fun updatePosition(position: HLSCTXPosition) {
        // The passenger position is handed over as the passenger end position.
        this.mapProcessor.setPaxEndPosition(position)
    }

    fun setCallback(callback: HLSCTXPaxCallback) {
        this.mapProcessor.setCallback(callback)
    }

    fun setOption(option: HLSCTXPaxOption) {
        this.mapProcessor.setOption(option)
    }

    fun updateOrder(order: HLSCTXPaxOrderEntity) {
        mapProcessor.setOrder(order)
    }

    fun setTrackingEnabled(enabled: Boolean) {
        mapProcessor.setRouteVisible(enabled)
    }

    fun releaseProcessor() {
        // Only fits the camera to the route; in dispatcher mode it is reached through the timer
        // task that calls resumeTracking.
        mapProcessor.fitCameraToRoute()
    }

    fun getCurrentLatLng(): LatLng = mapProcessor.getDriverLatLng()

    /**
     * started is cleared first, so the next start runs the full setup again.
     */
    fun stop() {
        started = false
        reportStopEvent()
        timer.stop()
        LocationManager.getInstance().stopLocation("sctx_pax")
        mapProcessor.release()
    }

    fun start() {
        // Repeated calls while started return without reporting again or adding timer tasks twice;
        // they only restart the timer that stopTimer stopped.
        if (started) {
            timer.start()
            return
        }
        // The start event uses whatever order has been set by now.
        reportStartEvent()
        started = true
        // 监听事件
        mapProcessor.startListening()

        initLocation()
        // What this task does depends on the manager's useDispatcher flag.
        timer.addTask {
            HLSCTXPassengerManager.resumeTracking()
        }
        // 送乘客状态下追加任务
        try {
            val order = mapProcessor.getOrder()
            val orderStatus = order?.paxOrderInfo?.orderStatus
            // A null order, null info or any other status adds no task; only exceptions thrown
            // while reading are caught.
            if (orderStatus == "SEND_PASSENGER") {
                timer.addTask {
                    HLSCTXPassengerManager.lastUpdateTime = System.currentTimeMillis()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Unlike the two tasks above, this one is added with addSuspendTask.
        timer.addSuspendTask {
            mapProcessor.updatePaxMap()
        }
        // The timer starts only after all tasks have been added.
        timer.start()
    }
}
