package com.cytavel.express.business.home.sheet.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** A one-time key that identifies the user to a partner's web tab. */
@ActionValue("hitch.deliver.passenger.getTokenKey")
class GetTokenKeyRequest : HitchApiModel()
