package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The passenger's commute helper. */
@ActionValue("hitch.passenger.commuterAssistantDetail")
class PassengerCommuterAssistantDetailRequest : HitchApiModel()
