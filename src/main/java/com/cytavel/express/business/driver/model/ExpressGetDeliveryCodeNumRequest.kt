package com.cytavel.express.business.driver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** How many hand-over codes the receiver of an order was sent. */
@ActionValue("hitch.deliver.driver.getDeliveryCodeNum")
class ExpressGetDeliveryCodeNumRequest : HitchApiModel() {
    var journeyGuid: String? = null
}
