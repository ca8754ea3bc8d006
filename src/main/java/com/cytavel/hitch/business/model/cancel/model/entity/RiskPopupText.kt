package com.cytavel.hitch.business.model.cancel.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A styled piece of a risk popup. */
@JsonIgnoreProperties(ignoreUnknown = true)
class RiskPopupText : Serializable {
    var text: String = ""
    var color: String = "#333333"
}
