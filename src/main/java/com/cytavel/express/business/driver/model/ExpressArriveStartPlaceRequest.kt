package com.cytavel.express.business.driver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The driver has reached the sender (pickup place). */
@ActionValue("hitch.deliver.driver.arriveStartPlace")
class ExpressArriveStartPlaceRequest : HitchApiModel() {
    var driverJourneyGuid: String? = null
    var passengerJourneyGuid: String? = null
    var lon: String? = null
    var lat: String? = null
}
