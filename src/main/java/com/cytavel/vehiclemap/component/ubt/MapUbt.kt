package com.cytavel.vehiclemap.component.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.model.base.HLLatLonPoint

/** Usage events of the map pages. */
object MapUbt {
    private const val CATEGORY = "ecoexpress"

    private fun track(pointId: String, info: Map<String, Any?>) {
        HiUBT.getInstance().track(BasePointUbtEvent(pointId, CATEGORY).apply {
            info.forEach { (key, value) -> putBusinessInfo(key, value?.toString() ?: "") }
        })
    }

    /** The map settled on a point the user dragged to. */
    @JvmStatic
    fun mapAddressType(lat: String, lng: String) = track("map.address.type", mapOf("lat" to lat, "lng" to lng))

    /** The user moved the map ("1" drag, "2" zoom) on a business page. */
    @JvmStatic
    fun mapOperateNew(type: String, bizName: String?) = track("map.operate.new", mapOf("type" to type, "bizName" to bizName))

    /** A pickup-spot request ended: [kind] 1 no answer in time, 2 failed with [code]. */
    @JvmStatic
    fun recommendCallback(code: Int?, kind: Int, point: HLLatLonPoint) =
        track("map.recommend.callback", mapOf("code" to code, "type" to kind, "lat" to point.lat, "lng" to point.lng))

    @JvmStatic
    fun ubtNaviSettings(settings: ubtNaviModel) = track(
        "map.navi.settings", mapOf(
            "orderId" to settings.orderId, "driverId" to settings.driverId, "source" to settings.source,
            "head" to settings.head, "dayNight" to settings.dayNight, "strategy" to settings.strategy, "broadcast" to settings.broadcast
        )
    )

    /** A passenger's position shown ([shown]) or hidden on the driver's map. */
    @JvmStatic
    fun ubtPaxLocationState(orderId: String?, orderStatus: Int, shown: Boolean) =
        track("map.pax.location.state", mapOf("orderId" to orderId, "orderStatus" to orderStatus, "shown" to shown))
}
