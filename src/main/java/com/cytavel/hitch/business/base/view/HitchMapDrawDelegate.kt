package com.cytavel.hitch.business.base.view

import android.content.Context
import android.util.SparseArray
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.navi.AMapNavi
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.cytavel.mapbundle.cover.data.PositionData
import com.cytavel.mapbundle.cover.marker.MarkerItem
import com.cytavel.publicbundle.logger.Logger

/**
 * Draws a hitch page's route points and routes on its map, as its [Adapter] says: the adapter names
 * the point types shown now, makes a holder (a marker) for each type, fills it, and draws the
 * routes between points. [Adapter.updateAll] redraws everything, [Adapter.updatePoint] one point.
 */
class HitchMapDrawDelegate(private val context: Context, private val map: AMap) {

    private var adapter: Adapter? = null

    /** Holders by point type; those of types not shown now are off the map, kept for reuse. */
    private val holders = SparseArray<PointHolder>()

    private val routes = mutableListOf<Polyline>()

    fun setAdapter(adapter: Adapter) {
        this.adapter?.delegate = null
        clear()
        adapter.delegate = this
        this.adapter = adapter
        map.setInfoWindowAdapter(adapter.getInfoWindowAdapter())
        refreshAll()
    }

    /** Removes the points and routes and lets go of the adapter. */
    fun destroy() {
        clear()
        adapter?.delegate = null
        adapter = null
    }

    /** Drops the holders of point types not shown now. */
    fun lowMemory() {
        val shown = adapter?.getAllPointType().orEmpty()
        for (i in holders.size() - 1 downTo 0) {
            if (holders.keyAt(i) !in shown) holders.removeAt(i)
        }
    }

    private fun clear() {
        for (i in 0 until holders.size()) holders.valueAt(i).pointMarker.removeFromMap()
        holders.clear()
        clearRoutes()
    }

    private fun clearRoutes() {
        routes.forEach { it.remove() }
        routes.clear()
    }

    internal fun refreshAll() {
        val adapter = adapter ?: return
        val types = adapter.getAllPointType()
        for (i in 0 until holders.size()) {
            if (holders.keyAt(i) !in types) holders.valueAt(i).pointMarker.removeFromMap()
        }
        for (type in types) {
            val holder = holders[type] ?: adapter.onCreatePointHolder(type)?.also {
                it.pointMarker.init(map)
                holders.put(type, it)
            } ?: continue
            adapter.onUpdatePointHolder(type, holder)
            holder.notifyChanged()
        }
        clearRoutes()
        adapter.onDrawRoute()
    }

    internal fun refreshPoint(type: Int) {
        val adapter = adapter ?: return
        if (type !in adapter.getAllPointType()) return
        val holder = holders[type] ?: return
        adapter.onUpdatePointHolder(type, holder)
        holder.notifyChanged()
    }

    /**
     * Draws the route from [route]'s start to its end and hands its length and time to [callback].
     * The route is the straight line between the two points, timed at the navigation's average speed.
     */
    internal fun drawRoute(route: RouteHolder, callback: CalculateCallback?) {
        val options = PolylineOptions().add(route.start, route.end)
            .color(route.routeColor).width(ROUTE_WIDTH).setUseTexture(route.useLineTexture)
        routes += map.addPolyline(options)
        val distance = AMapUtils.calculateLineDistance(route.start, route.end)
        val path = DrivePath(distance, Math.round(distance / AMapNavi.SPEED_MPS),
            listOf(LatLonPoint(route.start.latitude, route.start.longitude), LatLonPoint(route.end.latitude, route.end.longitude)))
        log("route ${route.startPoiId} -> ${route.endPoiId}: ${path.distance} m, ${path.duration} s")
        // A single route has no path type.
        callback?.onCalculateComplete(null, path)
    }

    /** Says which points and routes a page's map shows. */
    abstract class Adapter {

        internal var delegate: HitchMapDrawDelegate? = null

        /** The point types shown now, in drawing order. */
        abstract fun getAllPointType(): List<Int>

        /** Makes the holder of a point type; null draws nothing for it. */
        abstract fun onCreatePointHolder(type: Int): PointHolder?

        /** Fills the holder of a point type (its place, its text) before it is drawn. */
        open fun onUpdatePointHolder(type: Int, holder: PointHolder) {}

        /** Draws the routes, with [drawSingleRoute]; the earlier routes are gone by then. */
        open fun onDrawRoute() {}

        /** The info window of the map's markers; null for the map's own. */
        open fun getInfoWindowAdapter(): AMap.InfoWindowAdapter? = null

        /** Redraws every point and route. */
        fun updateAll() {
            delegate?.refreshAll()
        }

        /** Redraws the point of one type. */
        fun updatePoint(type: Int) {
            delegate?.refreshPoint(type)
        }

        fun drawSingleRoute(route: RouteHolder, callback: CalculateCallback? = null) {
            delegate?.drawRoute(route, callback)
        }
    }

    /** One point on the map: its marker and place (NaN until it has one: not drawn). */
    open class PointHolder(internal val pointMarker: MarkerItem) {
        var lat: Double = Double.NaN
        var lon: Double = Double.NaN

        /** Puts the marker at the holder's place with its current look. */
        open fun notifyChanged() {
            if (lat.isNaN() || lon.isNaN()) {
                pointMarker.removeFromMap()
                return
            }
            pointMarker.setPosition(arrayOf(PositionData(lat, lon)))
            pointMarker.updateCover()
            pointMarker.draw()
        }
    }

    /** A route point with a short text above its dot. */
    class TextPointHolder(private val item: RoutePointMarkerItem, val pointType: RoutePointType) : PointHolder(item) {
        var text: String? = null

        override fun notifyChanged() {
            item.text = text
            super.notifyChanged()
        }
    }

    /** A route between two points, in [routeColor]; [useLineTexture] draws it textured. */
    class RouteHolder(val start: LatLng, val end: LatLng, val startPoiId: String?, val endPoiId: String?) {
        var routeColor: Int = DEFAULT_ROUTE_COLOR
        var useLineTexture: Boolean = false
    }

    interface CalculateCallback {
        /** The route of [pathType] (null for a single route) is [result]: its length and time. */
        fun onCalculateComplete(pathType: Int?, result: DrivePath?)
    }

    companion object {
        private const val TAG = "HitchMapDrawDelegate"
        private const val ROUTE_WIDTH = 24f
        private const val DEFAULT_ROUTE_COLOR = 0xff3477e9.toInt()

        fun log(msg: String) {
            Logger.log(TAG, msg)
        }
    }
}
