package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The refuel card for the driver at a position; [resourceNicheKey] names the place on the page. */
@ActionValue("hitch.driver.lifeRefuelCard")
class HitchDriverLifeRefuelCardRequest : HitchApiModel() {
    var resourceNicheKey: String? = null
    var userNewId: String? = null
    var userGuid: String? = null
}
