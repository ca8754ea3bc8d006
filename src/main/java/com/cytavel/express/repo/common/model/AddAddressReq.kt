/*
 * Request body for adding an address under the hitch.common.addAddress action. CommonRepo sets
 * only role, so businessType stays 2 and addressType 3.
 */
package com.cytavel.express.repo.common.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.common.addAddress")
class AddAddressReq(
    var address: DeliverAddress? = null,
    var name: String? = null,
    var phone: String? = null,
    var role: Int = 1,
    var businessType: Int = 2,
    var addressType: Int = 3,
) : HitchApiModel()
