package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The usual delivery remarks; [crossCity] is "1" when the parcel leaves the sender's city. */
@ActionValue("hitch.deliver.passenger.remarkList")
class GetRemarkReq(var crossCity: String) : HitchApiModel()
