package com.cytavel.mapcommon.common.model

/** What the route drawn last covers: its whole length and the part of it on highways, in metres. */
class HLRouteOverlayInfo(private val distance: Float, private val highwayDistance: Float) {
    fun getDistance(): Float = distance

    fun getHighwayDistance(): Float = highwayDistance
}
