package com.cytavel.map.sctx.passenger

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptor

/** How the passenger's shared-trip map looks and refreshes. */
class HLSCTXPaxOption {
    var carIcon: BitmapDescriptor? = null
    var startPointIcon: BitmapDescriptor? = null
    var endPointIcon: BitmapDescriptor? = null
    var startWayPointIcon: BitmapDescriptor? = null
    var endWayPointIcon: BitmapDescriptor? = null
    var arrowTexture: BitmapDescriptor? = null
    var passedRouteTexture: BitmapDescriptor? = null
    var walkRouteTexture: BitmapDescriptor? = null
    var trafficDisplayOption: HLSCTXTrafficDisplayOption? = null
    var infoWindowAdapter: AMap.InfoWindowAdapter? = null
    var routeWidth: Float = 40f
    var paddingLeft: Int = 50
    var paddingRight: Int = 50
    var paddingTop: Int = 50
    var paddingBottom: Int = 50
    var drawPassedTrace: Boolean = false
    var showWalkRoute: Boolean = false
    var showWayPoints: Boolean = false

    /** How often the vendor's route manager refreshes, ms. */
    var updateInterval: Int = 10_000

    /** Least time between two camera refits on new driver positions, ms. */
    var refreshInterval: Int = 20_000
}

/** Route textures by traffic. */
class HLSCTXTrafficDisplayOption {
    var defaultTexture: BitmapDescriptor? = null
    var unknownTrafficTexture: BitmapDescriptor? = null
    var smoothTrafficTexture: BitmapDescriptor? = null
    var slowTrafficTexture: BitmapDescriptor? = null
    var jamTrafficTexture: BitmapDescriptor? = null
    var seriousJamTrafficTexture: BitmapDescriptor? = null
}
