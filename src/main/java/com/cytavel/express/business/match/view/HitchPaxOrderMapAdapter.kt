package com.cytavel.express.business.match.view

import android.content.Context
import android.graphics.Color
import android.util.SparseArray
import com.amap.api.maps.AMap
import com.cytavel.hitch.business.base.view.HitchMapDrawDelegate
import com.cytavel.hitch.business.base.view.HitchMapDrawDelegate.RouteHolder
import com.cytavel.hitch.business.base.view.HitchMapDrawDelegate.TextPointHolder
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.view.AmapCarInfoWindowAdapter
import com.cytavel.vehicle.ext.toDoubleOrDefault

/**
 * Map adapter of a sender's order seen next to one driver's trip: the sender's pick-up and delivery points
 * (types 1 and 2, from [setOrderDetail]) and the driver's start and end (types 3 and 4, from [setDriverPosition]),
 * each leg drawn as a route. Subclasses make the markers ([onCreatePointHolder]).
 */
abstract class HitchPaxOrderMapAdapter(
    private val context: Context,
    private val infoWindowAdapter: AmapCarInfoWindowAdapter
) : HitchMapDrawDelegate.Adapter() {

    private val routeAddrs = SparseArray<HitchRouteAddr>()
    private val senderRouteColor = Color.parseColor("#ff3477e9")
    private val driverRouteColor = Color.parseColor("#ff5bc86e")

    /** The driver's start and end; redraws the map. */
    fun setDriverPosition(start: HitchRouteAddr?, end: HitchRouteAddr?) {
        routeAddrs.put(TYPE_DRIVER_START, start)
        routeAddrs.put(TYPE_DRIVER_END, end)
        updateAll()
    }

    /** The sender's pick-up and delivery places, from the order; redraws the map. */
    fun setOrderDetail(order: PassengerOrderDetail) {
        routeAddrs.put(TYPE_SENDER_START, order.startPosition)
        routeAddrs.put(TYPE_SENDER_END, order.endPosition)
        updateAll()
    }

    /** The types that have a place, in drawing order. */
    override fun getAllPointType(): List<Int> =
        listOf(TYPE_SENDER_START, TYPE_SENDER_END, TYPE_DRIVER_START, TYPE_DRIVER_END).filter { routeAddrs[it] != null }

    override fun getInfoWindowAdapter(): AMap.InfoWindowAdapter = infoWindowAdapter

    override fun onUpdatePointHolder(type: Int, holder: HitchMapDrawDelegate.PointHolder) {
        val point = routeAddrs[type] ?: return
        holder.lat = point.lat.toDoubleOrDefault(0.0)
        holder.lon = point.lon.toDoubleOrDefault(0.0)
        if (holder is TextPointHolder) {
            // The sender's places are named on the map; the driver's points carry no text.
            holder.text = if (type == TYPE_SENDER_START || type == TYPE_SENDER_END) point.shortAddr else null
        }
    }

    override fun onDrawRoute() {
        buildRouteHolder(TYPE_DRIVER_START, TYPE_DRIVER_END)?.let {
            it.routeColor = driverRouteColor
            drawSingleRoute(it)
        }
        buildRouteHolder(TYPE_SENDER_START, TYPE_SENDER_END)?.let {
            it.routeColor = senderRouteColor
            drawSingleRoute(it)
        }
    }

    private fun buildRouteHolder(start: Int, end: Int): RouteHolder? {
        val startAddr = routeAddrs[start] ?: return null
        val endAddr = routeAddrs[end] ?: return null
        return RouteHolder(HitchRouteAddr.getLatLon(startAddr), HitchRouteAddr.getLatLon(endAddr), startAddr.poiId, endAddr.poiId)
    }

    private companion object {
        const val TYPE_SENDER_START = 1
        const val TYPE_SENDER_END = 2
        const val TYPE_DRIVER_START = 3
        const val TYPE_DRIVER_END = 4
    }
}
