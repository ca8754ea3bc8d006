package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * The passengers waiting for a driver, by place: in the driver's city ([crossCity] 0) or by destination city
 * ([crossCity] 1).
 */
@ActionValue("hitch.driver.discover")
class DriverDiscoverRequest : HitchApiModel() {
    var crossCity: Int = 0
    /** Journey types to count (1 carpool, 2 express, ...). */
    var journeyTypeList: List<Int>? = null
}
