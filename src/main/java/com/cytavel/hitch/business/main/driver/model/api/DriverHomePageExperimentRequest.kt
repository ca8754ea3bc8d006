package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The driver-home experiments the user belongs to. */
@ActionValue("hitch.driver.homePageExperiment")
class DriverHomePageExperimentRequest : HitchApiModel() {
    var userNewId: String? = null
}
