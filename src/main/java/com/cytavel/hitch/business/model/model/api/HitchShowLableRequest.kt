package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The tags a route can be named with. */
@ActionValue("hitch.common.routeLabels")
class HitchShowLableRequest : HitchApiModel() {
    var roleType: Int = 1
}
