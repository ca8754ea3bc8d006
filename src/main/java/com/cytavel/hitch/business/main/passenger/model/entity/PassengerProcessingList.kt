package com.cytavel.hitch.business.main.passenger.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The passenger's orders in progress. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerProcessingList : Serializable {
    var list: MutableList<PassengerProcessingInfo>? = null
}
