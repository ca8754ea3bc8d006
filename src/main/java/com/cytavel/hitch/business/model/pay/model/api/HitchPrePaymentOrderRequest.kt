package com.cytavel.hitch.business.model.pay.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** Creates the pay order of a journey ([paySubject] "pax" or "driver"). */
@ActionValue("hitch.common.prePaymentOrder")
class HitchPrePaymentOrderRequest : HitchApiModel() {
    var paxOrderGuid: String = ""
    var paySubject: String = "pax"
    /** 1 the trip fare, 2 a fee. */
    var chargeType: Int = 1
    var businessType: String = ""
    var freePay: Boolean = false
    var orderPayType: Int = 0
}
