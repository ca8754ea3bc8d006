package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.PaxLocationInfo
import com.cytavel.networking.http.core.ActionValue

/**
 * A passenger's trip to publish: both ends, the time window, seats, carpool mode, remarks, the
 * thanks fee and booking for someone else.
 */
@ActionValue("hitch.passenger.publishJourney")
open class HitchRoutePublishPassengerRequest : HitchApiModel() {
    var startLon: String = ""
    var startLat: String = ""
    var startLongAddr: String = ""
    var startShortAddr: String = ""
    var startCityCode: String = ""
    var startAdCode: String? = ""
    var startAdName: String? = ""
    var startBizArea: String? = ""
    var startPoiId: String? = ""
    var startPoiType: String? = ""
    var startAddrType: Int = 0
    var startIsRecommend: Boolean = false
    var endLon: String = ""
    var endLat: String = ""
    var endLongAddr: String = ""
    var endShortAddr: String = ""
    var endCityCode: String = ""
    var endAdCode: String? = ""
    var endAdName: String? = ""
    var endBizArea: String? = ""
    var endPoiId: String? = ""
    var endAddrType: Int = 0
    var planStartTime: String? = ""
    var startPlanStartTime: String? = ""
    var endPlanStartTime: String? = ""
    var passengerCount: Int = 1
    var poolStatus: Int = 0
    var comfortType: Int = 0
    var commentContent: String? = ""
    /** Fen. */
    var thanksFee: Int = 0
    var thanksFeeType: String? = ""
    var passengerPrice: Int = 0
    var hasThroughHighway: Boolean = false
    var agentCall: Boolean = false
    var agentMobile: String? = ""
    var agreeProtocol: Int = 0
    var actionType: Int = 0
    var adSource: String? = null
    /** A signature of the two short addresses. */
    var addrSign: String? = ""
    var journeyLineId: String? = ""
    var oldPaxOrderGuid: String? = null
    var currentInitTime: String? = null
    var innerCityEarliestStartTime: Int? = null
    var crossCityEarliestStartTime: Int? = null
    var innerPlanStartTimeDaysInterval: Int? = null
    var crossPlanStartTimeDaysInterval: Int? = null
    var locationInfo: PaxLocationInfo? = null
}
