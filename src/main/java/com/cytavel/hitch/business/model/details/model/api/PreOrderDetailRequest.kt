package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The pre-order a driver opens from an invitation or a chat card. */
@ActionValue("hitch.driver.preOrderDetail")
class PreOrderDetailRequest : HitchApiModel() {
    var driverJourneyGuid: String? = null
    var passengerJourneyGuid: String? = null
    var journeyLineId: String? = null
    var imMsgId: String? = null
}
