package com.cytavel.hitch.business.main.common.model.api

import com.cytavel.networking.http.core.ActionValue

/** The departure time rules between two cities over a distance (metres). */
@ActionValue("hitch.common.timeConfig")
class CommonTimeConfigRequest {
    var userNewId: String = ""
    var startCityCode: String = ""
    var endCityCode: String = ""
    var distance: Int = 0
}
