package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * A safety setting: [type] 1 emergency contacts, 2 trip sharing, 3 audio recording, 4 consult,
 * 5 police.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SettingItem : Serializable {
    var type: Int = 0
    var title: String? = null
    var name: String? = null
    var desc: String? = null
    var icon: String? = null
    var url: String? = null
}
