package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** How far (metres) and how long (seconds) the driver is from the passenger. */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverPreTipsEntity : Serializable {
    var distance: Int = 0
    var duration: Int = 0
}
