package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** Destinations recommended to a driver leaving [startCityCode]; [requestType] is the list the driver looks at. */
@ActionValue("hitch.driver.recommendDestinations")
class DriverGetRecommendDestinationsRequest : HitchApiModel() {
    var requestType: Int = 0
    var startCityCode: String? = null
}
