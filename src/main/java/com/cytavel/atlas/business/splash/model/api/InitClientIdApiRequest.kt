package com.cytavel.atlas.business.splash.model.api

import com.cytavel.networking.http.core.ActionValue

/**
 * Asks the gateway for this install's client id; the answer is the id as a string.
 */
@ActionValue("obtain.client.id")
class InitClientIdApiRequest {
    var clientId: String? = null
}
