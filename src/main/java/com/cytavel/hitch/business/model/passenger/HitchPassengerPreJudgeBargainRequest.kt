package com.cytavel.hitch.business.model.passenger

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** Whether the passenger may bargain between two cities. */
@ActionValue("hitch.passenger.preJudgeBargain")
class HitchPassengerPreJudgeBargainRequest : HitchApiModel() {
    var startCityCode: String? = null
    var endCityCode: String? = null
}
