package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The passenger home page's common places. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerHomePageAddressEntity : Serializable {
    var hitGrey: Boolean = false
    var offPathItemModeArray: List<OffPathItemMode>? = null
}
