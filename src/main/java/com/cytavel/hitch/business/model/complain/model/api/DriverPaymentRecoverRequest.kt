package com.cytavel.hitch.business.model.complain.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** Asks for the details of a payment recovery of a passenger order. */
@ActionValue("hitch.driver.paymentRecover")
class DriverPaymentRecoverRequest : HitchApiModel() {
    var paxOrderGuid: String = ""
    /** 10 the driver's recovery, 20 the passenger's. */
    var recoverType: Int = 0
}
