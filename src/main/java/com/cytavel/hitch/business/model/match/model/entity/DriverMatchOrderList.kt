package com.cytavel.hitch.business.model.match.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * A page of passenger orders matching the driver's trip, with the trip itself ([startAddr],
 * [endAddr], [startTime], [freeSeat]) and the car.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverMatchOrderList : Serializable {
    var driverJourneyId: String = ""
    var startAddr: HitchRouteAddr? = null
    var endAddr: HitchRouteAddr? = null
    var startTime: String = ""
    var freeSeat: Int = 0
    var freLineIndex: String? = null
    var list: ArrayList<DriverMatchOrderInfo>? = null
    var totalCount: Int? = null
    var hasNext: Boolean = false
    var passengerNumber: Int = 0
    var recommendMoreIndex: Int = -1
    var sourceType: Int = 0
    /** The hint over the list when the driver may change the trip. */
    var modifyOrderLeadText: String? = null
    var deliverSwitch: Boolean = false
    var economicSwitch: Boolean = false
    var vehicleColor: String? = null
    var vehicleModelName: String? = null
    var vehicleLicensePlateNum: String? = null
    var reqid: String? = null
    var traceid: String? = null
}
