package com.cytavel.map.model.poi

/** A place near a looked-up point, [distance] meters from it; [type] is its category code. */
class HLPoiItem(
    var poiID: String = "",
    var name: String = "",
    var address: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var distance: Int = 0,
    var type: String = ""
)
