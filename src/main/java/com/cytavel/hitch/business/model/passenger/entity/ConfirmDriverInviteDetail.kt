package com.cytavel.hitch.business.model.passenger.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The order a driver's invitation was confirmed into. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ConfirmDriverInviteDetail : Serializable {
    var paxJourneyGuid: String = ""
}
