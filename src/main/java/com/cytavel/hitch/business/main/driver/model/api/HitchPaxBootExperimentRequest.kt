package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The passenger-side experiments the user belongs to. */
@ActionValue("hitch.passenger.bootExperiment")
class HitchPaxBootExperimentRequest : HitchApiModel() {
    var userNewId: String? = null
}
