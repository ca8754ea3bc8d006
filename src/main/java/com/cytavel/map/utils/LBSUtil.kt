package com.cytavel.map.utils

import kotlin.math.floor
import kotlin.math.pow

object LBSUtil {

    /** Set to keep reverse-geocode answers out of the address cache. */
    @JvmStatic
    var cacheDisabled: Boolean = false

    @JvmStatic
    fun isCacheDisabled(): Boolean = cacheDisabled

    /**
     * The cache cell a point falls in at a zoom: the world is cut into 2^zoom by 2^zoom cells, so
     * nearby points share a key, the nearer the higher the zoom.
     */
    @JvmStatic
    fun getLocationKey(lat: Double, lng: Double, zoom: Int): String {
        val cells = 2.0.pow(zoom.coerceIn(0, 20))
        val x = floor((lng + 180.0) / 360.0 * cells).toLong()
        val y = floor((lat + 90.0) / 180.0 * cells).toLong()
        return "${zoom}_${x}_$y"
    }
}
