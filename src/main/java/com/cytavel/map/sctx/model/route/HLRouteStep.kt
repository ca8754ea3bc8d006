package com.cytavel.map.sctx.model.route

/**
 * One stretch of a route: its length (m) and time (s), road, traffic status (0 unknown, 1 smooth,
 * 2 slow, 3 jam, 4 heavy jam) and points ("lng,lat;lng,lat;...").
 */
data class HLRouteStep(
    var distance: Float = 0f,
    var duration: Float = 0f,
    var roadName: String = "",
    var status: Int = 0,
    var polyline: String = ""
)
