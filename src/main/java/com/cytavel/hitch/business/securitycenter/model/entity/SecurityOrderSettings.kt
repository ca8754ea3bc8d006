package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A safety setting of an order ([type] as [SettingItem.type]) and whether it is on. */
@JsonIgnoreProperties(ignoreUnknown = true)
class SecurityOrderSettings : Serializable {
    var type: Int = 0
    var name: String? = null
    var url: String? = null
    var isStatusOn: Boolean = false
}
