package com.cytavel.map.sctx.model.order

/** One passenger of the shared trip as the server reports it: status and points (degrees as text). */
class HLPaxUpdateOrderInfo {
    var orderId: String = ""
    var status: String = ""
    var start: Point? = null
    var end: Point? = null

    class Point {
        var lat: String = "0"
        var lng: String = "0"
    }
}
