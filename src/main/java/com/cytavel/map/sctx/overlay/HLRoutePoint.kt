package com.cytavel.map.sctx.overlay

/** A route point and the traffic status of the stretch that starts at it (0 unknown ... 4 heavy jam). */
data class HLRoutePoint(var lat: Double = 0.0, var lng: Double = 0.0, var status: Int = 0)
