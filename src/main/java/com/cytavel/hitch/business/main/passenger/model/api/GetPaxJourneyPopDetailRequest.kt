package com.cytavel.hitch.business.main.passenger.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The detail of a pop-up about a passenger order ([recoverType] 20: a payment to recover). */
@ActionValue("hitch.passenger.popInfoDetail")
class GetPaxJourneyPopDetailRequest : HitchApiModel() {
    var paxOrderGuid: String? = null
    var recoverType: Int = 0
}
