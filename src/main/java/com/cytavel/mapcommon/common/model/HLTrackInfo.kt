package com.cytavel.mapcommon.common.model

/**
 * A driven track to draw: the track ([trackId]) of a business ([bizType]) in the track service, the
 * service's keys, the order's start and end and their icons.
 */
class HLTrackInfo {
    var trackId: String = ""
    var bizType: String = ""
    var appKey: String = ""
    var secretKey: String = ""
    var routePlanConfig: HLRoutePlanConfig? = null
    var routePointConfig: HLRoutePointConfig? = null
}
