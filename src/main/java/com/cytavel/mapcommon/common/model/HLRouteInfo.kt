package com.cytavel.mapcommon.common.model

/** A route to plan and draw: the route service's keys, the points to plan between and their icons. */
class HLRouteInfo {
    var appKey: String = ""
    var secretKey: String = ""
    var routePlanConfig: HLRoutePlanConfig? = null
    var routePointConfig: HLRoutePointConfig? = null
}
