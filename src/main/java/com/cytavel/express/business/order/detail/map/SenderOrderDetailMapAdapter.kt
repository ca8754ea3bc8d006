/*
 * Supplies the points and routes that HitchMapDrawDelegate draws on the sender's order detail map.
 * Addresses are stored per marker type, and the order's status decides which markers exist, what
 * text they show, which route is drawn and whether the car's info window is visible.
 * updateFromOrderDetail and setCarPosition fill the store and then call updateAll, while
 * setRoutePoints only stores, so its points appear on the next update. When a route calculation
 * finishes, its distance and duration are passed to the info window adapter and the car marker is
 * refreshed so the new tip shows.
 */
package com.cytavel.express.business.order.detail.map

import android.content.Context
import android.graphics.Color
import android.util.SparseArray

import com.amap.api.maps.AMap
import com.amap.api.services.route.DrivePath
import com.cytavel.hitch.business.base.view.CarMarkerItem
import com.cytavel.hitch.business.base.view.HitchMapDrawDelegate
import com.cytavel.hitch.business.base.view.HitchMapDrawDelegate.RouteHolder
import com.cytavel.hitch.business.base.view.HitchMapDrawDelegate.TextPointHolder
import com.cytavel.hitch.business.base.view.RoutePointMarkerItem
import com.cytavel.hitch.business.base.view.RoutePointType
import com.cytavel.hitch.business.model.details.model.entity.LatestPositionItem
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.view.AmapCarInfoWindowAdapter
import com.cytavel.vehicle.ext.toDoubleOrDefault

/**
 * 发货方订单详情地图适配器
 */
class SenderOrderDetailMapAdapter(
        private val context: Context,
        private val infoWindowAdapter: AmapCarInfoWindowAdapter = AmapCarInfoWindowAdapter(context)) : HitchMapDrawDelegate.Adapter() {

    /**
     * Keyed by the TYPE_ constants; a missing or null entry means the point is not updated and any
     * route using it is not drawn.
     */
    private val routeAddrs = SparseArray<HitchRouteAddr>()
    /**
     * Starts at 0, which matches no special case, so until an order arrives the pickup and
     * delivery markers and the plain route between them are used.
     */
    private var status: Int = 0
    private var needSyncDriverPosition = false
    private val routeColor = Color.parseColor("#ff3477e9")

    //所有标记点类型
    private val pointTypesAll = arrayListOf(TYPE_START, TYPE_END, TYPE_GET_TEXT, TYPE_SEND_TEXT)
    /**
     * Prebuilt lists let getAllPointType return the same instance on every call.
     */
    private val pointTypesDefault = arrayListOf(TYPE_GET_TEXT, TYPE_SEND_TEXT)
    private val pointTypesSyncDriver = arrayListOf(TYPE_GET_TEXT, TYPE_CAR)
    private val pointTypesArrived = arrayListOf(TYPE_SEND_TEXT, TYPE_CAR)

    /**
     * Does not call updateAll, so these points take effect only on the next refresh.
     */
    fun setRoutePoints(start: HitchRouteAddr?, end: HitchRouteAddr?) {
        routeAddrs.put(TYPE_START, start)
        routeAddrs.put(TYPE_END, end)
    }

    fun setCarPosition(position: LatestPositionItem?) {
        // A null position stores null, after which the car marker keeps its last coordinates and
        // routes from the car are skipped.
        routeAddrs.put(TYPE_CAR, position?.let { HitchRouteAddr(it.lon, it.lat) })
        updateAll()
    }

    /**
     * A null order is ignored, and a null start or end position keeps whatever address was stored
     * before.
     */
    fun updateFromOrderDetail(orderDetail: PassengerOrderDetail?) {
        if (orderDetail != null) {
            status = orderDetail.status
            needSyncDriverPosition = orderDetail.needSyncDriverPosition
            orderDetail.startPosition?.let {
                routeAddrs.put(TYPE_GET_TEXT, it)
            }
            orderDetail.endPosition?.let {
                routeAddrs.put(TYPE_SEND_TEXT, it)
            }
            updateAll()
        }
    }

    /**
     * Example: status 30 with needSyncDriverPosition set gives pickup and car; the same status
     * without syncing gives pickup and delivery; status 55 gives delivery and car regardless of
     * syncing.
     */
    override fun getAllPointType(): List<Int> = when (status) {
        //取件点，送件点
        60, -1 -> pointTypesDefault
        10 -> pointTypesAll//起终点，取件点，送件点
        else -> when {
            //实时位置：取件点，车辆
            needSyncDriverPosition && (status == 30 ||
                    status == 40) -> pointTypesSyncDriver
            //送件点，车辆
            status == 50 || status == 55 ->
                pointTypesArrived
            else -> pointTypesDefault
        }
    }

    override fun onCreatePointHolder(type: Int): HitchMapDrawDelegate.PointHolder? = when (type) {
        TYPE_START -> buildTextPointHolder(RoutePointType.START)
        TYPE_END -> buildTextPointHolder(RoutePointType.END)
        TYPE_GET_TEXT -> buildTextPointHolder(RoutePointType.GET_TEXT)
        TYPE_SEND_TEXT -> buildTextPointHolder(RoutePointType.SEND_TEXT)
        // The car gets its own holder type so onUpdatePointHolder can reach its marker item to
        // show or hide the info window.
        TYPE_CAR -> CarMarkerHolder(CarMarkerItem(context))
        else -> null
    }

    override fun getInfoWindowAdapter(): AMap.InfoWindowAdapter = infoWindowAdapter

    override fun onUpdatePointHolder(type: Int, holder: HitchMapDrawDelegate.PointHolder) {
        logMessage("onUpdatePointHolder:$type")

        // Returns early when no address is stored, leaving the holder's previous coordinates in
        // place.
        var point = routeAddrs[type] ?: return

        // Coordinates that cannot be parsed become 0.0.
        holder.lat = point.lat.toDoubleOrDefault(0.0)
        holder.lon = point.lon.toDoubleOrDefault(0.0)

        if (holder is TextPointHolder) {
            // Pickup and delivery markers show their short address, and start and end markers get
            // null text.
            holder.text = if (type == TYPE_GET_TEXT || type == TYPE_SEND_TEXT
                    || (status == 10 && type != TYPE_START && type != TYPE_END))
                point.shortAddr else null
        }

        if (holder is CarMarkerHolder) {
            // The info window is visible only while the car is heading to or waiting at the pickup
            // or delivery point.
            if (status == 30 || status == 40
                            || status == 50 || status == 55) {
                if (status == 40 || status == 55) {
                    // Statuses 40 and 55 get no route callback, so the tip is refreshed here; the
                    // passed zeros are ignored by the sender adaptor for those statuses.
                    infoWindowAdapter.updateWindowInfo(0f, 0)
                }
                holder.markerItem.showInfoWindow()
            } else {
                holder.markerItem.hideInfoWindow()
            }
            holder.notifyChanged()
        }
    }

    private val calculateCallback = object : HitchMapDrawDelegate.CalculateCallback {
        override fun onCalculateComplete(pathType: Int?, result: DrivePath?) {
            result?.let {
                logMessage("distance:${it.distance}, duration:${it.duration}")
                // Distance and duration go straight through; the sender adaptor reads them as
                // metres and seconds.
                infoWindowAdapter.updateWindowInfo(it.distance, it.duration)
                // Refreshing the car point runs onUpdatePointHolder again, which re-shows the info
                // window with the new text.
                updatePoint(TYPE_CAR)
            }
        }
    }

    override fun onDrawRoute() {
        if (needSyncDriverPosition && (status == 30 || status == 40)) {
            val routeHolder = buildRouteHolder(TYPE_CAR, TYPE_GET_TEXT) ?: return
            routeHolder.routeColor = routeColor
            routeHolder.useLineTexture = true
            // Only the moving statuses 30 and 50 ask for the calculation callback, because only
            // they display distance and time.
            if (status == 30) {
                drawSingleRoute(routeHolder, calculateCallback)
            } else {
                drawSingleRoute(routeHolder, null)
            }
        } else if (status == 50 || status == 55) {
            val routeHolder = buildRouteHolder(TYPE_CAR, TYPE_SEND_TEXT) ?: return
            routeHolder.routeColor = routeColor
            routeHolder.useLineTexture = true
            if (status == 50) {
                drawSingleRoute(routeHolder, calculateCallback)
            } else {
                drawSingleRoute(routeHolder)
            }
        } else if ((status != 60) && (status != -1)) {
            val routeHolder = buildRouteHolder(TYPE_GET_TEXT, TYPE_SEND_TEXT) ?: return
            routeHolder.routeColor = routeColor
            drawSingleRoute(routeHolder)
        }
    }

    private fun buildTextPointHolder(type: RoutePointType): TextPointHolder {
        return TextPointHolder(RoutePointMarkerItem(context, type), type)
    }

    private fun buildRouteHolder(start: Int, end: Int): RouteHolder? {
        val startAddr = routeAddrs[start] ?: return null
        val endAddr = routeAddrs[end] ?: return null
        // Both ends pass their poiId along with their coordinates.
        return RouteHolder(
                HitchRouteAddr.getLatLon(startAddr),
                HitchRouteAddr.getLatLon(endAddr),
                startAddr.poiId, endAddr.poiId)
    }

    //车辆标记点
    private class CarMarkerHolder(val markerItem: CarMarkerItem) : HitchMapDrawDelegate.PointHolder(markerItem)

    private fun logMessage(msg: String) = HitchMapDrawDelegate.log("Adapter--------> $msg")

    companion object {
        //地图标记点类型
        private const val TYPE_GET_TEXT = 1
        private const val TYPE_SEND_TEXT = 2
        private const val TYPE_START = 3
        private const val TYPE_END = 4
        private const val TYPE_CAR = 7
    }


}
