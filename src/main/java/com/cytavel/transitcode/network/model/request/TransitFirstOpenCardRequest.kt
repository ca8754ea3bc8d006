/*
 * Request for the first-order action, carrying a nullable success string that defaults to empty.
 */
package com.cytavel.transitcode.network.model.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("scan.bus.order.firstorder")
class TransitFirstOpenCardRequest(
    var success: String? = ""
) : BaseApiModel()
