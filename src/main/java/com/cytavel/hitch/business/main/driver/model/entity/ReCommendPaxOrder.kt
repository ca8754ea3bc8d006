package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A passenger order recommended for a driver's trip: the journeys, the sync key and how well it fits (percent). */
@JsonIgnoreProperties(ignoreUnknown = true)
class ReCommendPaxOrder : Serializable {
    var passengerJourneyGuid: String = ""
    var driverJourneyGuid: String = ""
    var syncId: String? = null
    var hitchRate: String? = null
}
