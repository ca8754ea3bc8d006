package com.cytavel.mapcommon.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.sctx.DriverRouteManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehiclemap.component.map.IVehicleMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 司机接驾时的视野管理：让司机位置、首个上车点和乘客位置同时出现在地图可视区域内
 *
 * [type] 0：只看去接驾（订单状态 40）的乘客；1：看所有乘客。
 * 视图模式 1（全览）时每隔 [AUTO_INTERVAL] 自动调整一次，模式 0（导航跟随）时只在调用 [zoomToSpan] 并强制时调整。
 */
class VehicleZoomToSpanManagerGD(
    private val owner: LifecycleOwner,
    private val routeManager: DriverRouteManager,
    private val map: AMap,
    private val padding: IVehicleMap.Padding,
    private val type: Int
) {
    companion object {
        private const val AUTO_INTERVAL = 10_000L
        private const val STATUS_TO_PICKUP = 40
    }

    private val orderStatus = HashMap<String, Int>()
    private val paxPositions = HashMap<String, LatLng>()
    private var startLatLng: LatLng? = null
    private var viewMode = 1
    private var destroyed = false
    private var autoJob: Job? = null

    init {
        startAuto()
    }

    fun updateOrderStatus(orderId: String?, status: Int) {
        orderId ?: return
        orderStatus[orderId] = status
    }

    fun updateStartLatLng(latLng: LatLng) {
        startLatLng = latLng
    }

    /** 乘客位置；null 表示乘客位置不可见 */
    fun updatePaxPosition(orderId: String?, latLng: LatLng?) {
        orderId ?: return
        if (latLng == null) paxPositions.remove(orderId) else paxPositions[orderId] = latLng
        if (viewMode == 1) zoomToSpan(false)
    }

    fun setViewMode(mode: Int) {
        viewMode = mode
        if (mode == 1) zoomToSpan(false)
    }

    /** 调整视野；[force] 为 false 时只在全览模式下调整 */
    fun zoomToSpan(force: Boolean) {
        if (destroyed || (!force && viewMode != 1)) return
        val points = mutableListOf<LatLng>()
        LocationManager.getInstance().getCurrentLatLng()?.let { points.add(it) }
        startLatLng?.let { points.add(it) }
        paxPositions.forEach { (orderId, latLng) ->
            if (type == 1 || orderStatus[orderId] == STATUS_TO_PICKUP) points.add(latLng)
        }
        if (points.size < 2) {
            // 只有一个点时交给路线管理器按路线缩放
            routeManager.zoomToSpan()
            return
        }
        val builder = LatLngBounds.builder()
        points.forEach { builder.include(it) }
        map.animateCamera(
            CameraUpdateFactory.newLatLngBoundsRect(builder.build(), padding.left, padding.right, padding.top, padding.bottom)
        )
    }

    fun destroy() {
        destroyed = true
        autoJob?.cancel()
        autoJob = null
        paxPositions.clear()
        orderStatus.clear()
    }

    private fun startAuto() {
        autoJob = owner.lifecycleScope.launch {
            while (isActive && !destroyed) {
                delay(AUTO_INTERVAL)
                zoomToSpan(false)
            }
        }
    }
}
