package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** How long the passenger has before an unpaid order is cancelled. */
@ActionValue("hitch.passenger.cancelCountDown")
class CancelCountDownRequest : HitchApiModel() {
    var paxOrderGuid: String = ""
}
