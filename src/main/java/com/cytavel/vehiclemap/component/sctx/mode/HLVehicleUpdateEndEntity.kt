package com.cytavel.vehiclemap.component.sctx.mode

/** A passenger's new drop-off place (raw order ids). */
class HLVehicleUpdateEndEntity(
    var driverOrderId: String = "",
    var paxOrderId: String = "",
    var destination: Destination? = null
) {
    class Destination(
        var lat: Double = 0.0,
        var lng: Double = 0.0,
        var poiId: String = "",
        var shortAddress: String = ""
    )
}
