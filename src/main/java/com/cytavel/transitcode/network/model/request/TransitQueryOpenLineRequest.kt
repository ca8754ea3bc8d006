/*
 * Request for the card-line action, where the caller fills in cardType, which starts as an empty
 * string.
 */
package com.cytavel.transitcode.network.model.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("scan.bus.card.line")
class TransitQueryOpenLineRequest : BaseApiModel() {
    var cardType: String = ""
}
