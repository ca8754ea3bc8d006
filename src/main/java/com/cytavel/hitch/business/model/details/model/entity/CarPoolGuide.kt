package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The tip of the driver's carpool guide. */
@JsonIgnoreProperties(ignoreUnknown = true)
class CarPoolGuide : Serializable {
    var title: String? = null
    var content: String? = null
    var jumpUrl: String? = null
}
