package com.cytavel.transitcode.network.model.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Deletes the wallet access token kept for the signed-in user, ending the authorisation.
 */
@ActionValue("scan.bus.auth.token.delete")
class TransitDeleteTokenRequest : BaseApiModel()
