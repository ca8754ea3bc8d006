package com.cytavel.map.sctx.test

/** A recorded drive for trying the driver's map without moving: its GPS points in order. */
class GDGpsList {
    var list: List<GpsPoint> = emptyList()

    class GpsPoint {
        var latitude: Double = 0.0
        var longitude: Double = 0.0
    }
}
