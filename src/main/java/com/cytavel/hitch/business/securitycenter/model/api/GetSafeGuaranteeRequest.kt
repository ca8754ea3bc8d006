package com.cytavel.hitch.business.securitycenter.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The safety guarantee of a passenger order. */
@ActionValue("hitch.security.safeGuarantee")
class GetSafeGuaranteeRequest(var paxJourneyGuid: String = "") : HitchApiModel()
