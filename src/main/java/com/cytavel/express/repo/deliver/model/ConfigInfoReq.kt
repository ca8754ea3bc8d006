package com.cytavel.express.repo.deliver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The delivery module's settings for the user's city. */
@ActionValue("hitch.deliver.config")
class ConfigInfoReq(var cityCode: String = "") : HitchApiModel()
