package com.cytavel.vehiclemap.util

import android.content.Context
import com.amap.api.maps.AMapUtils
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/** Distances between map points. */
object MapUtils {

    /** The straight-line distance from [from] to [to], in metres. */
    @JvmStatic
    fun calculateDistance(from: VehicleLatLng, to: VehicleLatLng): Float =
        AMapUtils.calculateLineDistance(from.toALatLng(), to.toALatLng())

    /**
     * The distance (metres) and time (seconds) of the way from [from] to [to] for a travel [type] ("1" by car).
     * The map SDK here plans no routes, so the way is the straight line and the time is not known (0).
     */
    @JvmStatic
    fun getRouteDistance(context: Context, from: VehicleLatLng, to: VehicleLatLng, type: String): Pair<Int, Int> =
        Pair(calculateDistance(from, to).toInt(), 0)
}
