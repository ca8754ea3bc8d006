package com.cytavel.hitch.business.model.match.model.entity

import java.io.Serializable

/** The analytics of an order click in the match list. */
class MatchOrderInfoUbtEntity : Serializable {
    var orderId: String = ""
    var drivorderId: String = ""
    var lineId: String = ""
    var orderNum: Int = 0
    var pageSessionId: String = ""
    var matching: String = ""
    var passenger: String = ""
    var departTime: String = ""
    var departureLon: String = ""
    var departureLat: String = ""
    var destinationLon: String = ""
    var destinationLat: String = ""
    var reqid: String = ""
    var traceid: String = ""
    var isShare: String = "0"

    fun setIsShare(share: Boolean) {
        isShare = if (share) "1" else "0"
    }
}
