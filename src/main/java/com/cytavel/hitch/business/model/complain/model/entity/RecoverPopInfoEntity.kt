package com.cytavel.hitch.business.model.complain.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The popup that tells a user about a payment recovery ([popupType] 10 driver, 20 passenger). */
@JsonIgnoreProperties(ignoreUnknown = true)
class RecoverPopInfoEntity : Serializable {
    var popupType: Int = 0
    var paxOrderGuid: String = ""
    var popupInfo: RecoverPopInfoEntity? = null
}
