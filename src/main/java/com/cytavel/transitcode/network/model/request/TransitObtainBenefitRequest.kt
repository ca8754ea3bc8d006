package com.cytavel.transitcode.network.model.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Claims the signed-in user's ride benefit (the answer carries no data).
 */
@ActionValue("scan.bus.benefit.obtain")
class TransitObtainBenefitRequest : BaseApiModel()
