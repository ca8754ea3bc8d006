package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A driver's invitation card in the chat. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ImInvitationMessage : Serializable {
    var cardTitle: String = ""
    var content: String = ""
    var planStartTime: String = ""
    var startPlanStartTime: String = ""
    var endPlanStartTime: String = ""
    var startPosition: ImAddress? = null
    var endPosition: ImAddress? = null
}
