package com.cytavel.express.business.driver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The driver has reached the receiver; the receiver is sent the hand-over code. */
@ActionValue("hitch.deliver.driver.arriveDestination")
class ExpressArrivalDestinationRequest : HitchApiModel() {
    var driverJourneyGuid: String? = null
    var passengerJourneyGuid: String? = null
    var lon: String? = null
    var lat: String? = null
}
