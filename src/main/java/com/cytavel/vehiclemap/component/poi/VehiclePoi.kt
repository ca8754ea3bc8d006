package com.cytavel.vehiclemap.component.poi

import com.amap.api.maps.model.LatLng
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import java.io.Serializable

/**
 * A place picked on the map: where it is ([lat]/[lon], the place; [mapLat]/[mapLon], the point on
 * the map it was found from), its names and codes, and whether it is a recommended pickup spot.
 */
class VehiclePoi : Serializable {
    var poiId: String = ""
    var lat: Double = 0.0
    var lon: Double = 0.0
    var mapLat: Double = 0.0
    var mapLon: Double = 0.0
    var shortAddr: String = ""
    var longAddr: String = ""
    var address: String? = null
    var originalShortAddr: String = ""
    var cityCode: String = ""
    var cityName: String = ""
    var adCode: String = ""
    var adName: String = ""
    var categoryName: String = ""
    var categoryCode: String = ""
    var distance: Int = 0
    var recommend: Boolean = false
    /** The kind of place (its POI category, or the address type it was picked as). */
    var poiType: String = ""

    @Transient
    var latLng: LatLng? = null

    val vehicleLatLng: VehicleLatLng get() = VehicleLatLng(lat, lon)
}
