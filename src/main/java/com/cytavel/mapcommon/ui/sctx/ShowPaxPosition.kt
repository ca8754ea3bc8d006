package com.cytavel.mapcommon.ui.sctx

import androidx.lifecycle.LifecycleOwner
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.mapcommon.net.model.VehicleUserPositionRes
import com.cytavel.mapcommon.util.VehicleUserPositionManager
import com.cytavel.vehiclemap.component.sctx.mode.HLVehiclePaxOrderInfoModel
import com.cytavel.vehiclemap.component.ubt.MapUbt

// 展示乘客位置信息
internal fun HLVehicleDriverSCTXMapFragmentGD.showPaxPosition(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
    val orderId = paxOrderInfoModel.orderId

    val mangeOwner = this as LifecycleOwner

    // There is one manager per passenger order, cached in paxPositionManagerMap. The callbacks
    // below are registered only when it is first created, so repeat calls add no observers. The id
    // sync and the start request at the end run on every call.
    var paxPositionManager = paxPositionManagerMap[orderId]

    if (paxPositionManager == null) {
        // 5 * 1000 = 5000, passed to the manager as its interval.
        val interval = 5 * 1000L
        paxPositionManager = VehicleUserPositionManager(mangeOwner, interval)
        paxPositionManagerMap[orderId] = paxPositionManager
        // The Boolean from b is passed on as hide.
        paxPositionManager.b(mangeOwner) {
            updatePaxVisibility(orderId, paxOrderInfoModel, it)
        }

        paxPositionManager.a(mangeOwner) { vehicleUserPositionRes ->
            updatePaxPosition(orderId, paxOrderInfoModel, vehicleUserPositionRes)
        }
    }

    // 同步当前司机订单 ID（MD5）
    paxPositionManager.d(
        if (orderInfoModel?.driverOrderId.isNullOrEmpty()) {
            ""
        } else {
            MD5Utils.a(orderInfoModel?.driverOrderId)
        }
    )

    // 开始查看乘客位置
    paxPositionManager.a(orderId, 2)
}

private fun HLVehicleDriverSCTXMapFragmentGD.updatePaxPosition(
    orderId: String,
    paxOrderInfoModel: HLVehiclePaxOrderInfoModel,
    vehicleUserPositionRes: VehicleUserPositionRes
) {
    val latLng = LatLng(vehicleUserPositionRes.lat, vehicleUserPositionRes.lon)

    // The marker is created on the first position for this order. If the map or the marker is
    // null, nothing is stored, so creation is tried again on the next update.
    if (!paxMarkerMap.containsKey(orderId)) {
        val map = naviView?.map
        if (map != null) {
            val options = MarkerOptions()
            // Anchor x 0.5 centres the icon. Anchor y is 20/42 ≈ 0.476 of its height.
            options.anchor(0.5f, (20f / 42f))
            options.zIndex(-6f)
            options.icon(paxIconBitmapDescriptor)
            val marker = map.addMarker(options)
            if (null != marker) {
                marker.position = latLng
                paxMarkerMap[orderId] = marker
            }
        }

        MapUbt.ubtPaxLocationState(orderId, paxOrderInfoModel.orderStatus, true)
    }

    val marker = paxMarkerMap[orderId]
    if (marker != null) {
        // A marker created just above is already visible, so this logs only a marker shown again
        // after being hidden.
        if (!marker.isVisible) {
            MapUbt.ubtPaxLocationState(orderId, paxOrderInfoModel.orderStatus, true)
        }
        marker.isVisible = true
        marker.position = latLng
    }

    zoomToSpanManager?.a(orderId, latLng)
}

private fun HLVehicleDriverSCTXMapFragmentGD.updatePaxVisibility(
    orderId: String,
    paxOrderInfoModel: HLVehiclePaxOrderInfoModel,
    hide: Boolean
) {
    val marker = paxMarkerMap[orderId]

    // This logs only when visibility actually changes. With no marker nothing is logged, but the
    // span update below still runs with a null position.
    if (marker != null && marker.isVisible != !hide) {
        MapUbt.ubtPaxLocationState(orderId, paxOrderInfoModel.orderStatus, !hide)
    }

    marker?.isVisible = !hide

    zoomToSpanManager?.a(orderId, null)
}
