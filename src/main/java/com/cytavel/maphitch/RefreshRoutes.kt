/*
 * Redraws the driver order-detail map by choosing one of four cases: the passenger's order is
 * cancelled or finished, pack or carpool with both driver endpoints known, a driver endpoint still
 * missing, or a single order. Each drawing case clears the routes, draws one overlay, keeps it in
 * fragment.overlays and appends its route points to fragment.pathPoints. The queued before-route
 * and after-route runnables are then run and cleared. Markers are placed next, and the map bounds
 * are updated last.
 */
package com.cytavel.maphitch

import com.cytavel.mapcommon.ui.route.RouteFactoryGD
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.route.IVehicleOverlay

/**
 * 刷新地图的可视状态
 *
 * @param cUserOrderIsCancelOrFinish 拼车订单个人的订单是否取消了或者已完成
 * @param startProjection  司机起始点位于路线上的投影
 * @param endProjection 司机终点点位于路线上的投影
 * @param usePackStyle 是否以拼单的样式来绘制地图
 * @param useCarpoolStyle 是否以拼车的样式来绘制地图
 * @param startDriver 司机起点位置
 * @param endDriver 司机终点位置
 * @param wayPoints 所有点位
 * @param driverOrderDetailModel 订单详情
 */
internal suspend fun refreshRoutes(
    fragment: HitchDriverOrderDetailMapFragment,
    cUserOrderIsCancelOrFinish: Boolean,
    startProjection: VehicleLatLng?,
    endProjection: VehicleLatLng?,
    usePackStyle: Boolean,
    useCarpoolStyle: Boolean,
    startDriver: VehicleLatLng?,
    endDriver: VehicleLatLng?,
    wayPoints: ArrayList<VehicleLatLng>,
    driverOrderDetailModel: HitchDriverOrderDetailModel
) {
    // A cancelled or finished order removes all overlays, not only routes, and reduces pathPoints
    // to whichever projections are present, so no route is drawn in this call.
    if (cUserOrderIsCancelOrFinish) {
        fragment.mapHelper.overlayManager.clearAll()
        fragment.pathPoints.clear()
        if (null != startProjection) {
            fragment.pathPoints.add(startProjection)
        }
        if (null != endProjection) {
            fragment.pathPoints.add(endProjection)
        }
    } else if ((usePackStyle || useCarpoolStyle) && null != startDriver && null != endDriver) {//拼车或者拼单
        fragment.mapHelper.overlayManager.clearRoutes()
        // Start and end come from the first and last waypoint when any exist, otherwise from the
        // driver. Example: waypoints [A, B, C] give A and C, while an empty list gives startDriver
        // and endDriver.
        val start = (if (wayPoints.size > 0) {
            wayPoints[0]
        } else {
            startDriver
        })
        val end = (if (wayPoints.size > 0) {
            wayPoints[wayPoints.size - 1]
        } else {
            endDriver
        })
        val overlay: IVehicleOverlay = fragment.mapHelper.vehicleRoute.drawRouteWithProjection(
            startDriver,
            endDriver,
            start,
            end,
            wayPoints,
            null,
            RouteFactoryGD.createRouteOptions(10)
        )
        fragment.overlays.add(overlay)
        val points = overlay.getRoutePoints(true)
        if (null != points) {
            fragment.pathPoints.addAll(points)
        }
        // The first argument is true when the driver's end has a lower latitude than the driver's
        // start.
        if (useCarpoolStyle) {
            fragment.showRouteInfo(
                endDriver.lat < startDriver.lat,
                endDriver,
                driverOrderDetailModel.getDriveRouteInfo()
            )
        }
    } else if (null == startDriver || null == endDriver) {//还没有获取到司机的起点或者终点
        // This branch is reached whenever a driver endpoint is null, so the route is built from
        // waypoints alone; with fewer than two waypoints nothing is drawn, but the runnables and
        // markers below still run.
        if (wayPoints.size > 2) {
            fragment.mapHelper.overlayManager.clearRoutes()
            if (useCarpoolStyle) {
                val overlay: IVehicleOverlay = fragment.mapHelper.vehicleRoute.drawRoute(
                    wayPoints[0],
                    wayPoints[wayPoints.size - 1],
                    RouteFactoryGD.createRouteOptions(3), wayPoints, null
                )
                fragment.overlays.add(overlay)
                val points = overlay.getRoutePoints(true)
                if (null != points) {
                    fragment.pathPoints.addAll(points)
                }
                fragment.showRouteInfo(
                    wayPoints[wayPoints.size - 1].lat < wayPoints[0].lat,
                    wayPoints[wayPoints.size - 1],
                    driverOrderDetailModel.getDriveRouteInfo()
                )
            } else {
                // For non-carpool drawing, a missing projection falls back to the first or last
                // waypoint.
                val overlay: IVehicleOverlay = fragment.mapHelper.vehicleRoute.drawRouteWithProjection(
                    wayPoints[0],
                    wayPoints[wayPoints.size - 1],
                    startProjection ?: wayPoints[0],
                    endProjection
                        ?: wayPoints[wayPoints.size - 1],
                    wayPoints, null, RouteFactoryGD.createRouteOptions(10)
                )
                fragment.overlays.add(overlay)
                val points = overlay.getRoutePoints(true)
                if (null != points) {
                    fragment.pathPoints.addAll(points)
                }
            }
        } else if (wayPoints.size == 2) {
            fragment.mapHelper.overlayManager.clearRoutes()
            // Exactly two waypoints give a plain route between them, with no waypoint list.
            val overlay: IVehicleOverlay = fragment.mapHelper.vehicleRoute.drawRoute(
                wayPoints[0], wayPoints[1],
                RouteFactoryGD.createRouteOptions(3)
            )
            fragment.overlays.add(overlay)
            val points = overlay.getRoutePoints(true)
            if (null != points) {
                fragment.pathPoints.addAll(points)
            }
        }
    } else {
        //此处是一单的地图
        fragment.mapHelper.overlayManager.clearRoutes()
        // Both driver points are non-null here and neither pack nor carpool style is set, because
        // every other combination was taken by the branches above.
        val overlay: IVehicleOverlay = fragment.mapHelper.vehicleRoute.drawRouteWithProjection(
            startDriver, endDriver,
            startProjection ?: startDriver,
            endProjection ?: endDriver,
            wayPoints, null, RouteFactoryGD.createRouteOptions(
                10
            )
        )
        fragment.overlays.add(overlay)
        val points = overlay.getRoutePoints(true)
        if (null != points) {
            fragment.pathPoints.addAll(points)
        }
    }
    //在绘制新的marker之前，先执行路线绘制完毕后待执行的runnable
    fragment.beforeRouteRunnables.indices.reversed().forEach { i ->
        val r: Runnable = fragment.beforeRouteRunnables[i]
        // Runnables run from the last queued to the first; for a cancelled or finished order only
        // index 0 runs, and the rest are discarded by the clear below. Example: with three queued
        // and the order finished, only the first one queued runs.
        if (!cUserOrderIsCancelOrFinish || i == 0) r.run()
    }
    fragment.beforeRouteRunnables.clear()
    fragment.afterRouteRunnables.indices.reversed().forEach { i ->
        val r: Runnable = fragment.afterRouteRunnables[i]
        // The same reverse order and index-0 rule apply to the after-route runnables.
        if (!cUserOrderIsCancelOrFinish || i == 0) r.run()
    }
    fragment.afterRouteRunnables.clear()
    if ((!usePackStyle) && (!useCarpoolStyle)) {//一单
        // startDriver is passed as is, so it can be null when the order was cancelled or finished.
        fragment.showDriverMarker(startDriver, fragment.driverIcon)
    } else {//拼车或者拼单，更新所有人的起终点标记位置
        //用来标注当前拼车或者拼单路线上，纬度最大的点是下面哪一单
        var maxStartIdLat: String? = ""
        var maxStartIdLng: String? = ""
        var maxEndIdLng: String? = ""
        // The maxima start at 0.0, so a coordinate that is not above zero never becomes the
        // maximum, and on a tie the first order seen keeps the flag. Example: start latitudes 30.1
        // and 30.5 flag the 30.5 order.
        var maxStartLatValue = 0.0
        var maxStartLngValue = 0.0
        var maxEndLngValue = 0.0
        // A single pass finds the orders with the greatest start latitude, greatest start
        // longitude and greatest end longitude.
        driverOrderDetailModel.paxOrderDetailList.values.forEach {
            if (it.startPoi.vehicleLatLng.lat > maxStartLatValue) {
                maxStartLatValue = it.startPoi.vehicleLatLng.lat
                maxStartIdLat = it.orderId
            }
            if (it.startPoi.vehicleLatLng.lng > maxStartLngValue) {
                maxStartLngValue = it.startPoi.vehicleLatLng.lng
                maxStartIdLng = it.orderId
            }
            if (it.endPoi.vehicleLatLng.lng > maxEndLngValue) {
                maxEndLngValue = it.endPoi.vehicleLatLng.lng
                maxEndIdLng = it.orderId
            }
        }
        // Pack style shows a start marker flagged by the greatest start latitude. Carpool style
        // shows a bubble flagged the same way plus a start POI flagged by the greatest start
        // longitude. Both styles show the end POI flagged by the greatest end longitude.
        driverOrderDetailModel.paxOrderDetailList.values.forEach {
            if (usePackStyle) {
                fragment.showPaxMarker(
                    it.startPoi,
                    it.paxHeadResId,//该模型中有单独变量来存储该值
                    it.orderId == maxStartIdLat
                )
            } else if (useCarpoolStyle) {
                fragment.showPaxBubble(
                    it.startPoi.vehicleLatLng,
                    it.paxHeadResId,
                    it.paxBubbleTitle,
                    it.paxBubbleContent,
                    it.orderId == maxStartIdLat
                )
                fragment.showPaxPoi(it.startPoi, it.orderId == maxStartIdLng)
            }
            fragment.showPaxPoi(it.endPoi, it.orderId == maxEndIdLng)
        }
    }
    // Bounds are updated after all routes and markers for this call have been placed.
    fragment.updateMapBounds(fragment.mapBounds)
}
