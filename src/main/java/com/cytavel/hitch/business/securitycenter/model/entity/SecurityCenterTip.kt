package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A tip of the safety centre. */
@JsonIgnoreProperties(ignoreUnknown = true)
class SecurityCenterTip : Serializable {
    var icon: String? = null
    var content: String? = null
}
