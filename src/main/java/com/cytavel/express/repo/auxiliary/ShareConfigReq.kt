package com.cytavel.express.repo.auxiliary

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The addresses of the sender's order-sharing page (the trip share). */
@ActionValue("hitch.deliver.passenger.shareConfig")
class ShareConfigReq(var orderGuid: String) : HitchApiModel()
