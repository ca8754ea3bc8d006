package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The passenger's latest journey and its car. */
@JsonIgnoreProperties(ignoreUnknown = true)
class LatestPaxJourney : Serializable {
    var orderGuid: String? = null
    var name: String? = null
    var vehicleModelName: String? = null
    var vehiclePlateNum: String? = null
    var vehicleColor: String? = null
}
