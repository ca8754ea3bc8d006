package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** Plans the driver's route between two points; the answer keys the orders along it. */
@ActionValue("hitch.driver.routePlan")
class DriverRoutePlanRequest : HitchApiModel() {
    var startLon: String? = null
    var startLat: String? = null
    var startCityCode: String? = null
    var endLon: String? = null
    var endLat: String? = null
    var endCityCode: String? = null
}
