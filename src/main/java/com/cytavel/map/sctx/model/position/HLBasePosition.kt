package com.cytavel.map.sctx.model.position

/** A position report: where, when it was sent ([timestamp]) and when it was fixed ([locTimestamp]), ms. */
class HLBasePosition {
    var lat: Double = 0.0
    var lng: Double = 0.0
    var timestamp: Long = 0L
    var locTimestamp: Long = 0L
}
