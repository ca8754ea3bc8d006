package com.cytavel.hitch.business.model.cancel.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A cancel reason; [reasonId] 0 lets the user write one. */
@JsonIgnoreProperties(ignoreUnknown = true)
class CancleReason : Serializable {
    var reasonId: Int = 0
    var content: String = ""
    var checked: Boolean = false
}
