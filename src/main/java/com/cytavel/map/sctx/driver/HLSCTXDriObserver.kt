package com.cytavel.map.sctx.driver

import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.sctx.utils.HLSCTXUtils

/**
 * Watches the driver come near the orders' next points: the first fix within [NEAR_METERS] of a
 * point is reported once per order and point.
 */
class HLSCTXDriObserver {
    private var orderProcessor: HLSCTXDriverOrderProcessor? = null
    private val reported = mutableSetOf<String>()

    fun setOrderProcessor(processor: HLSCTXDriverOrderProcessor) {
        orderProcessor = processor
    }

    fun updateLocation(location: AMapLocation) {
        val driver = LatLng(location.latitude, location.longitude)
        orderProcessor?.getDriverOrder()?.values?.forEach { order ->
            val target = order.nextTarget() ?: return@forEach
            val key = "${order.driverOrderId}@${target.lat},${target.lng}"
            if (key !in reported && AMapUtils.calculateLineDistance(driver, LatLng(target.lat, target.lng)) <= NEAR_METERS) {
                reported.add(key)
                HiUBT.getInstance().track(BasePointUbtEvent("sctx.driver.near.point", "map_sctx").apply {
                    putAllBusinessInfo(HLSCTXUtils.getBaseParams(order) + ("point" to "${target.lat},${target.lng}"))
                })
            }
        }
    }

    fun clear() {
        reported.clear()
    }

    companion object {
        const val NEAR_METERS = 50f
    }
}
