package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The price of a passenger trip in each carpool mode. */
@ActionValue("hitch.passenger.journeyPrice")
class HitchPaxJourneyPriceRequest : HitchApiModel() {
    var startLon: String? = ""
    var startLat: String? = ""
    var startCityCode: String? = ""
    var startAdCode: String? = ""
    var endLon: String? = ""
    var endLat: String? = ""
    var endCityCode: String? = ""
    var endAdCode: String? = ""
    var planStartTime: String? = ""
    var startPlanStartTime: String? = ""
    var endPlanStartTime: String? = ""
    var paxNum: Int = 1
    /** Fen. */
    var thanksFee: Int = 0
    var adSource: String? = null
    /** The order being published again. */
    var oldPaxOrderGuid: String? = null
}
