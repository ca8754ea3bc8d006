package com.cytavel.hitch.business.model.passenger

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The drivers' bargains of the passenger's order. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPassengerGetBargainJourneyListResponse : Serializable {
    var paxBargainOrderList: MutableList<BargainPaxJourney>? = null
    var subTitleText: String? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class BargainPaxJourney : Serializable {
        var bargainOrderNo: String? = null
        var bargainReason: List<String>? = null
        var curPaxJourneyGuid: String? = null
        var paxJourneyGuid: String? = null
        var driverJourneyGuid: String? = null
        var driverNewId: Long? = null
        var name: String? = null
        var avatarIndex: Int? = null
        var rating: String? = null
        var orderTimes: Int? = null
        var vehicleModelName: String? = null
        var planArriveTime: String? = null
        var hasPoolFriend: Boolean? = null
        var hasSee: Boolean? = null
        var imUnReadCount: Int? = null
        var passengerBargainPrice: Int? = null
        var passengerProPayPrice: Int? = null
        var poolDifferenceFee: Int? = null
        var startAddr: HitchRouteAddr? = null
        var endAddr: HitchRouteAddr? = null
        /** The page explaining the bargained price. */
        var priceDetailUrl: String? = null
    }
}
