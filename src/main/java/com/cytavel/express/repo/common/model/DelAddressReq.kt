package com.cytavel.express.repo.common.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * Carries the id of the address to delete and businessType 2; no role is sent.
 */
@ActionValue("hitch.common.delAddress")
class DelAddressReq(
    var id: String? = null,
    var businessType: Int = 2,
) : HitchApiModel()
