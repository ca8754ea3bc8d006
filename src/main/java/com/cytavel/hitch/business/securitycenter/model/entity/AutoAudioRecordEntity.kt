package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The user's automatic recording settings ([innerStatus]/[crossStatus] 1 on). */
@JsonIgnoreProperties(ignoreUnknown = true)
class AutoAudioRecordEntity : Serializable {
    var innerStatus: Int = 0
    var innerStartTime: String? = null
    var innerEndTime: String? = null
    var crossStatus: Int = 0
    var crossStartTime: String? = null
    var crossEndTime: String? = null
}
