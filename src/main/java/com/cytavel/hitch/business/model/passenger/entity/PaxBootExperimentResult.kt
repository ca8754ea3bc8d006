package com.cytavel.hitch.business.model.passenger.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The passenger's experiment groups. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PaxBootExperimentResult : Serializable {
    var valuatePageAb: Int = 0
}
