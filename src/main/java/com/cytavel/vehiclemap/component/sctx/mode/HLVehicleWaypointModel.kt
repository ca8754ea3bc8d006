package com.cytavel.vehiclemap.component.sctx.mode

/** A stop on the driver's route: whose ([paxOrderId]), where, and whether pickup (type 0) or drop-off (1). */
data class HLVehicleWaypointModel(
    val paxOrderId: String?,
    val name: String,
    val poiId: String,
    val lat: Double,
    val lon: Double,
    val type: Int
)
