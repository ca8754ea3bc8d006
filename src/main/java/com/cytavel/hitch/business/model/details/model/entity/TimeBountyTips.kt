package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A styled piece of the on-time reward text. */
@JsonIgnoreProperties(ignoreUnknown = true)
class TimeBountyTips : Serializable {
    var text: String = ""
    var color: String = "#333333"
    var fontSize: Float = 12f
}
