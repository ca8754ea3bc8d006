/*
 * Copies the location manager's current cityCode, adCode, longitude and latitude into strings at
 * construction, so every subclassed request carries the position of that moment.
 */
package com.cytavel.freight.base

import com.cytavel.mapbundle.LocationManager

/**
 * 公共位置API
 */
open class BaseCTIRequestModel {
    var cityCode: String
    var adCode: String
    var lon: String
    var lat: String

    init {
        cityCode = LocationManager.getInstance().currentCityCode
        adCode = LocationManager.getInstance().currentAdCode
        lon = LocationManager.getInstance().currentLatLng.longitude.toString()
        lat = LocationManager.getInstance().currentLatLng.latitude.toString()
    }
}
