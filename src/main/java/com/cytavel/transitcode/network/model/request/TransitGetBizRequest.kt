package com.cytavel.transitcode.network.model.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The wallet authorisation's business data (authBizData) for the signed-in user; the token field identifies the user.
 */
@ActionValue("scan.bus.auth.biz")
class TransitGetBizRequest : BaseApiModel()
