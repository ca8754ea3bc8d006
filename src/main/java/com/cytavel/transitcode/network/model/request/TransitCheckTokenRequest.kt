package com.cytavel.transitcode.network.model.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Checks that the signed-in user's login token is still valid (code 103 when it is not).
 */
@ActionValue("scan.bus.auth.token.check")
class TransitCheckTokenRequest : BaseApiModel()
