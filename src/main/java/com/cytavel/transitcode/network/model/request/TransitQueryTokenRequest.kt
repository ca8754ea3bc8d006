package com.cytavel.transitcode.network.model.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The wallet access token kept for the signed-in user (empty when the user has not authorised).
 */
@ActionValue("scan.bus.auth.token.query")
class TransitQueryTokenRequest : BaseApiModel()
