package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** Why an order was cancelled ([userType] 1 sender, 2 driver). */
@ActionValue("hitch.deliver.submitCancelReason")
class SubmitCancelReasonRequest : HitchApiModel() {
    var orderGuid: String = ""
    var userType: Int = 1
    var reasons: String = ""
}
