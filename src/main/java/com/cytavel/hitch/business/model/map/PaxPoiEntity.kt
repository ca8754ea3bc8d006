package com.cytavel.hitch.business.model.map

import java.io.Serializable

/** A place the passenger picked on the map. */
class PaxPoiEntity : Serializable {
    var name: String? = null
    var poiId: String? = null
    var lat: Double = 0.0
    var lon: Double = 0.0
}
