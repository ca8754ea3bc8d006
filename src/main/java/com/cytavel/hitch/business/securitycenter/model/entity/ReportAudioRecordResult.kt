package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** What a finished recording's upload came to. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ReportAudioRecordResult : Serializable {
    var orderGuid: String = ""
    var title: String? = null
    var content: String? = null
}
