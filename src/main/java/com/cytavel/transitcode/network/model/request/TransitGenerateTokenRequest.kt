/*
 * Request for the access-token action, where the caller sets authCode after construction since it
 * starts empty.
 */
package com.cytavel.transitcode.network.model.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("scan.bus.auth.access.token")
class TransitGenerateTokenRequest : BaseApiModel() {
    var authCode: String = ""
}
