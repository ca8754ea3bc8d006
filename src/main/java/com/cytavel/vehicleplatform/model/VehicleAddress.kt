package com.cytavel.vehicleplatform.model

import java.io.Serializable

/** A place as the vehicle modules share it. */
class VehicleAddress : Serializable {
    var lon: String? = null
    var lat: String? = null
    var cityCode: String? = null
    var cityName: String? = null
    var adCode: String? = null
    var shortAddr: String? = null
    var longAddr: String? = null
}
