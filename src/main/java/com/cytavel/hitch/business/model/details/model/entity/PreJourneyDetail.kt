package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A passenger order the driver was invited to or pre-matched with. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PreJourneyDetail : Serializable {
    var passengerOrderDetail: DriverPaxJourney? = null
    var driverOrderDetail: DriverOrderDetail? = null
    var matchOrderInfo: PreJourneyDetailV2? = null
}
