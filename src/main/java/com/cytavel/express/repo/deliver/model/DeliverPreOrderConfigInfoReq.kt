package com.cytavel.express.repo.deliver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.deliver.passenger.preOrderConfig")
class DeliverPreOrderConfigInfoReq(var cityCode: String) : HitchApiModel()
