package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** A common route by its id. */
@ActionValue("hitch.common.routeGet")
class HitchRouteGetRequest : HitchApiModel() {
    var journeyLineId: String? = null
}
