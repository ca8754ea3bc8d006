package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The passenger home page's common places. */
@ActionValue("hitch.passenger.homePageAddress")
class PassengerHomePageAddressRequest : HitchApiModel()
