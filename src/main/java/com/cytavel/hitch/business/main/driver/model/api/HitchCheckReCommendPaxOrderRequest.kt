package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** Checks that a passenger order recommended to the driver's trip can still be taken. */
@ActionValue("hitch.driver.checkRecommendPaxOrder")
class HitchCheckReCommendPaxOrderRequest : HitchApiModel() {
    var driverOrderId: String? = null
    var passengerOrderId: String? = null
    var userNewId: String? = null
    var syncId: String? = null
}
