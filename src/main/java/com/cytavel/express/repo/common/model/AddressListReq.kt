/*
 * Request for the address list. CommonRepo sends it unchanged, with role 1 and businessType 2.
 */
package com.cytavel.express.repo.common.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.common.addressList")
class AddressListReq(
    var businessType: Int = 2,
    var role: Int = 1,
) : HitchApiModel()
