package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** What cancelling an order costs, asked before the user confirms. [userType] 1 sender, 2 driver. */
@ActionValue("hitch.deliver.preCancel")
class ExpressPreCancelRequest : HitchApiModel() {
    var orderGuid: String = ""
    var userType: Int = 1
}
