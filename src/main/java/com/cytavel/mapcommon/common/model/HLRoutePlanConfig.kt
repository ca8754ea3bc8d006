package com.cytavel.mapcommon.common.model

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/** What a route is planned between: start, end and the vehicle that drives it (plate number). */
class HLRoutePlanConfig {
    var startPoint: VehicleLatLng? = null
    var endPoint: VehicleLatLng? = null
    var plateNumber: String = ""
}
