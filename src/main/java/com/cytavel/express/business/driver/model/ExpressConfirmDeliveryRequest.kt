package com.cytavel.express.business.driver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The driver hands the parcel over, with the code the receiver was sent. */
@ActionValue("hitch.deliver.driver.confirmDelivery")
class ExpressConfirmDeliveryRequest : HitchApiModel() {
    var driverJourneyGuid: String? = null
    var paxJourneyGuid: String? = null
    var smsCode: String? = null
}
