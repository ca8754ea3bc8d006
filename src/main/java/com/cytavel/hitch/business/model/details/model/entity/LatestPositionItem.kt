package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The driver's latest reported position. */
@JsonIgnoreProperties(ignoreUnknown = true)
class LatestPositionItem : Serializable {
    var lat: String = ""
    var lon: String = ""
    var timestamp: String = ""
}
