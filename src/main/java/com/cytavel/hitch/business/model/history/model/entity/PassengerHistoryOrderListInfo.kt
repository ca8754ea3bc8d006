package com.cytavel.hitch.business.model.history.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** An order of the passenger's history. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerHistoryOrderListInfo : Serializable {
    var orderGuid: String = ""
    var status: Int = 0
    var planStartTime: String? = null
    var startPlanStartTime: Long = 0L
    var endPlanStartTime: Long = 0L
    var startPosition: HitchRouteAddr? = null
    var endPosition: HitchRouteAddr? = null
    var passengerFarePrice: Int = 0
    var hasPostPay: Int = 0
    var hasPayPostOrder: Int = 0
    var isMPassOrder: Boolean = false
}
