package com.cytavel.vehiclemap.component.route

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapGD

/**
 * 在地图上画路线：按给出的点依次连线（没有道路数据，两点之间为直线），样式取自 [VehicleRouteOptions]。
 * 画出的路线交给 [overlayManager] 统一清除。
 */
class VehicleRouteGD(private val map: VehicleMapGD, private val overlayManager: VehicleOverlayManager) {

    /** 从 [start] 经 [wayPoints] 到 [end] */
    fun drawRoute(
        start: VehicleLatLng,
        end: VehicleLatLng,
        options: VehicleRouteOptions,
        wayPoints: List<VehicleLatLng>? = null,
        tag: Any? = null
    ): IVehicleOverlay = draw(listOf(start) + wayPoints.orEmpty() + listOf(end), options)

    /**
     * 司机的整条路线：司机起点 → 上车点在路线上的投影 [startProjection] → 途经点 → 下车点投影 [endProjection] → 司机终点
     */
    fun drawRouteWithProjection(
        driverStart: VehicleLatLng,
        driverEnd: VehicleLatLng,
        startProjection: VehicleLatLng,
        endProjection: VehicleLatLng,
        wayPoints: List<VehicleLatLng>?,
        tag: Any?,
        options: VehicleRouteOptions
    ): IVehicleOverlay = draw(
        listOf(driverStart, startProjection) + wayPoints.orEmpty() + listOf(endProjection, driverEnd),
        options
    )

    private fun draw(points: List<VehicleLatLng>, options: VehicleRouteOptions): IVehicleOverlay {
        // 相邻重复的点只留一个
        val route = points.filterIndexed { i, p -> i == 0 || p.lat != points[i - 1].lat || p.lng != points[i - 1].lng }
        val polylineOptions = PolylineOptions()
            .addAll(route.map { LatLng(it.lat, it.lng) })
            .width(options.line_width)
            .zIndex(options.z_Index)
        if (options.bitmapDescriptorList.isNotEmpty()) {
            polylineOptions.setCustomTextureList(options.bitmapDescriptorList)
            polylineOptions.setCustomTextureIndex(route.indices.map { it % options.bitmapDescriptorList.size })
        } else {
            options.bitmapCustomTexture?.let { polylineOptions.setCustomTexture(it) }
        }
        val overlay = Overlay(map.aMap.addPolyline(polylineOptions), route)
        overlayManager.add(overlay)
        return overlay
    }

    private class Overlay(private val polyline: Polyline?, private val points: List<VehicleLatLng>) : IVehicleOverlay {
        override fun getRoutePoints(includeEnds: Boolean): List<VehicleLatLng> =
            if (includeEnds) points else points.drop(1).dropLast(1)

        override fun remove() {
            polyline?.remove()
        }
    }
}

/** 页面上画出的路线与标记，统一清除 */
class VehicleOverlayManager {
    private val routes = mutableListOf<IVehicleOverlay>()
    private val others = mutableListOf<() -> Unit>()

    fun add(overlay: IVehicleOverlay) {
        routes.add(overlay)
    }

    /** 登记一个随 [clearAll] 清除的其他覆盖物 */
    fun addRemovable(remove: () -> Unit) {
        others.add(remove)
    }

    fun clearRoutes() {
        routes.forEach { it.remove() }
        routes.clear()
    }

    fun clearAll() {
        clearRoutes()
        others.forEach { it() }
        others.clear()
    }
}
