package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The hours when publishing is closed. */
@JsonIgnoreProperties(ignoreUnknown = true)
class DisablePublishJourneyTimeConfig : Serializable {
    var disableFlag: Boolean? = null
    var banStartHour: Int? = null
    var banEndHour: Int? = null
}
