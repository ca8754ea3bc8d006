package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The driver's order of an express (parcel) receiver. */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverReceiveOrderInfo : Serializable {
    var driverJourneyGuid: String? = null
    var passengerJourneyGuid: String? = null
    var orderStatus: Int = 0
}
