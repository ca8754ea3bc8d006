package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** Who rides along with the passenger: the other journeys in the car and, once set, the pooled peer. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PeerPassengers : Serializable {
    var journeys: List<DriverPaxJourney>? = null
    var person: PeerPersonInfo? = null
}

/** The pooled peer as the detail page's person card shows them. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PeerPersonInfo : Serializable {
    var title: String = ""
    var subTitle: String = ""
    var avatar: String? = null
    var avatarIndex: Int = 0
    var passengerJourneyGuid: String = ""
}
