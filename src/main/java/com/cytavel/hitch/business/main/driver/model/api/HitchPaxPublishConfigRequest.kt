package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The passenger publish page's configuration for a trip between two cities of a given length. */
@ActionValue("hitch.passenger.publishConfig")
class HitchPaxPublishConfigRequest : HitchApiModel() {
    var startCityCode: String? = null
    var endCityCode: String? = null
    var distance: Int = 0
    var userNewId: String? = null
}
