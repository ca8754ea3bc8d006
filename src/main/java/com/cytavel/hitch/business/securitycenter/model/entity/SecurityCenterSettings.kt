package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The settings section of the safety centre. */
@JsonIgnoreProperties(ignoreUnknown = true)
class SecurityCenterSettings : Serializable {
    var title: String? = null
    var setList: List<SettingItem>? = null
}
