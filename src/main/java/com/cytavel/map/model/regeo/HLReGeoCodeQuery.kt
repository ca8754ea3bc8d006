package com.cytavel.map.model.regeo

import com.cytavel.map.model.base.HLLatLonPoint

/** A reverse-geocode request to the app's map service. */
class HLReGeoCodeQuery {
    var appKey: String = ""
    var secretKey: String = ""
    var reGeoQueryType: String = "regeo_query_type_gd"
    var point: HLLatLonPoint? = null
    var radius: Float = 200f
    var layLonType: String = "autonavi"
}
