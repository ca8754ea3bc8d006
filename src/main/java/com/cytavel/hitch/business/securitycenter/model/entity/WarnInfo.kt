package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** An abnormal stop of a trip ([type]), how long ([stayTime] seconds) and the buttons to offer. */
@JsonIgnoreProperties(ignoreUnknown = true)
class WarnInfo : Serializable {
    var type: Int? = null
    var desc: String? = null
    var stayTime: Long? = null
    var buttons: List<WarnInfoButton>? = null
}
