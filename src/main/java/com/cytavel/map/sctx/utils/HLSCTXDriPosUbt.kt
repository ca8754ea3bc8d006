package com.cytavel.map.sctx.utils

import com.amap.api.maps.model.LatLng
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity

/**
 * Reports the driver's positions as the passenger's map shows them, with the driver's own
 * navigation position when this device is the driver's.
 */
object HLSCTXDriPosUbt {
    private var naviLocation: LatLng = LatLng(0.0, 0.0)

    @JvmStatic
    fun updateNaviLocation(latLng: LatLng) {
        naviLocation = latLng
    }

    /** A position from the vendor's shared-trip service. */
    @JvmStatic
    fun report(orderStatus: String, duration: String, distance: String, driverLatLng: LatLng?, order: HLSCTXPaxOrderEntity?) {
        track(HLSCTXUtils.getUbtParams(order).apply {
            put("source", "1")
            put("orderStatus", orderStatus)
            put("duration", duration)
            put("distance", distance)
            put("driverLatLon", driverLatLng?.let { "${it.latitude},${it.longitude}" } ?: "")
        })
    }

    /** A position from the app's own server, with the request's timing and the point matched on the route. */
    @JvmStatic
    fun report(
        driverLatLng: LatLng, orderStatus: String, duration: String, distance: String, startTime: Long, endTime: Long,
        driverTimestamp: Long, mappingPoint: HLLatLonPoint?, order: HLSCTXPaxOrderEntity?
    ) {
        track(HLSCTXUtils.getUbtParams(order).apply {
            put("source", "2")
            put("orderStatus", orderStatus)
            put("duration", duration)
            put("distance", distance)
            put("driverLatLon", "${driverLatLng.latitude},${driverLatLng.longitude}")
            put("rt", (endTime - startTime).toString())
            put("driverTimestamp", driverTimestamp.toString())
            put("mappingLatLon", mappingPoint?.let { "${it.lat},${it.lng}" } ?: "")
        })
    }

    private fun track(info: Map<String, String>) {
        HiUBT.getInstance().track(BasePointUbtEvent("sctx.driver.position", "map_sctx").apply {
            putAllBusinessInfo(info + ("naviLatLon" to "${naviLocation.latitude},${naviLocation.longitude}"))
        })
    }
}
