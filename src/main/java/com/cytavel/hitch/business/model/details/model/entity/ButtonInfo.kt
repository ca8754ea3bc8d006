package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A button the server names for a page. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ButtonInfo : Serializable {
    var text: String? = null
    var action: Int = 0
}
