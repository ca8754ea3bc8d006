package com.cytavel.map.sctx.overlay

/** The points of a route to draw. */
class HLDrivePath {
    private var routePoints: List<HLRoutePoint> = emptyList()

    fun setRoutePoints(points: List<HLRoutePoint>) {
        routePoints = points.toList()
    }

    fun getRoutePoints(): List<HLRoutePoint> = routePoints
}
