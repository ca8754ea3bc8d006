package com.cytavel.express.repo.common.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * Carries only businessType 2; no address id or role is sent.
 */
@ActionValue("hitch.common.delAddress")
class DelAddressReq(
    var businessType: Int = 2,
) : HitchApiModel()
