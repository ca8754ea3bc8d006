package com.cytavel.hitch.hybrid.model

import java.io.Serializable

/**
 * Where a web page asks to navigate to: the place's name and coordinates (as text) and the coordinate system they
 * are in ("GCJ02", "WGS84" or "BD09").
 */
class NavigationParam : Serializable {
    var shortAddress: String? = null
    var lat: String? = null
    var lon: String? = null
    var coordinateType: String? = null
}
