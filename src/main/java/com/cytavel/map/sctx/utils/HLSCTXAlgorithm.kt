package com.cytavel.map.sctx.utils

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.cytavel.map.model.base.HLLatLonPoint
import kotlin.math.cos

/**
 * Points against route segments, on a local flat projection (meters east and north of the
 * segment's start), which is exact enough for the short segments of a road route.
 */
object HLSCTXAlgorithm {
    /** The point of segment [a]-[b] nearest to [p] (NaN when the segment has no length). */
    @JvmStatic
    fun projectToSegment(p: LatLng, a: LatLng, b: LatLng): HLLatLonPoint {
        val k = cos(Math.toRadians(a.latitude))
        val bx = (b.longitude - a.longitude) * k
        val by = b.latitude - a.latitude
        val px = (p.longitude - a.longitude) * k
        val py = p.latitude - a.latitude
        val len2 = bx * bx + by * by
        if (len2 == 0.0) return HLLatLonPoint(Double.NaN, Double.NaN)
        val t = ((px * bx + py * by) / len2).coerceIn(0.0, 1.0)
        return HLLatLonPoint(a.latitude + by * t, a.longitude + (bx * t) / k)
    }

    /** Meters from [p] to the segment [a]-[b]. */
    @JvmStatic
    fun distanceToSegment(p: LatLng, a: LatLng, b: LatLng): Float {
        val foot = projectToSegment(p, a, b)
        if (foot.lat.isNaN() || foot.lng.isNaN()) return AMapUtils.calculateLineDistance(p, a)
        return AMapUtils.calculateLineDistance(p, LatLng(foot.lat, foot.lng))
    }
}
