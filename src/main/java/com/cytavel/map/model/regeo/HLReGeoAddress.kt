package com.cytavel.map.model.regeo

import com.cytavel.map.model.poi.HLPoiItem

/** What lies at a point: its address parts and the places near it, nearest first. */
class HLReGeoAddress {
    var formatAddress: String = ""
    var province: String = ""
    var cityCode: String = ""
    var cityName: String = ""
    var district: String = ""
    var adCode: String = ""
    var streetNumber: String? = null
    var pois: List<HLPoiItem?> = ArrayList()
}
