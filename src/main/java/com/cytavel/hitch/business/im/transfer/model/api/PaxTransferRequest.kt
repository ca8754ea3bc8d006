package com.cytavel.hitch.business.im.transfer.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** Creates a transfer from the passenger to the driver of an order; [amount] in fen. */
@ActionValue("hitch.passenger.transferAccount")
class PaxTransferRequest : HitchApiModel() {
    var passengerJourneyGuid: String = ""
    var amount: Int = 0
    var remark: String = ""
    var freePay: Boolean = false
}
