package com.cytavel.express.business.driver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The driver takes a sender's order. */
@ActionValue("hitch.deliver.driver.receiveOrder")
class ExpressReceiveOrderRequest : HitchApiModel() {
    var driverJourneyGuid: String? = null
    var passengerJourneyGuid: String? = null
}
