package com.cytavel.hitch.business.model.blame.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A journey with an unpaid fee; [role] 1 the user was the passenger, 2 the driver. */
@JsonIgnoreProperties(ignoreUnknown = true)
class UnpaidJourneyItem : Serializable {
    var paxJourneyGuid: String = ""
    var driverJourneyGuid: String = ""
    var role: Int = 1
    /** Fen. */
    var blameAmount: Int = 0
}
