package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A phone call record in the chat. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchCallPhoneMessage : Serializable {
    var callType: Int = 0
    var reminderText: String = ""
    /** The passenger trip whose phone the call went to. */
    var paxJourneyGuid: String = ""
}
