package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** Whether a driver's common route still exists. */
@ActionValue("hitch.driver.queryJourneyLine")
class QueryJourneyLineRequest : HitchApiModel() {
    var journeyLineId: String? = null
}
