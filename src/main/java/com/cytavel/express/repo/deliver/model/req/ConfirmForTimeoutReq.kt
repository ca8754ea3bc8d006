package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The sender confirms the parcel arrived (when the driver did not finish the hand-over in time). */
@ActionValue("hitch.deliver.passenger.confirmForTimeout")
class ConfirmForTimeoutReq(var orderGuid: String) : HitchApiModel()
