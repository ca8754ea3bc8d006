package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The passenger invites a driver to the order. */
@ActionValue("hitch.passenger.inviteDriver")
class PassengerInviteDriverRequest : HitchApiModel() {
    var passengerJourneyGuid: String? = null
    var driverJourneryGuid: String? = null
    var driverId: String? = null
    var journeyLineId: String? = null
    var hitchPercent: String? = null
    var inviteSource: String? = null
}
