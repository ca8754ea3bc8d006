package com.cytavel.hitch.business.model.passenger.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The passenger's journeys that overlap a new one, and the minimum gap (minutes). */
@JsonIgnoreProperties(ignoreUnknown = true)
class ConflictPaxJourneyResult : Serializable {
    var conflictPaxJourneyList: List<ConflictJourney> = emptyList()
    var interval: Int = 0

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ConflictJourney : Serializable {
        var startTime: String? = null
        var endTime: String? = null
    }
}
