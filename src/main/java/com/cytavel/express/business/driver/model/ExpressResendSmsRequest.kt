package com.cytavel.express.business.driver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** Sends the receiver the hand-over code again. */
@ActionValue("hitch.deliver.driver.resendDeliveryCode")
class ExpressResendSmsRequest : HitchApiModel() {
    var journeyGuid: String? = null
}
