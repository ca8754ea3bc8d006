package com.cytavel.hitch.business.model.driver

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** Bargain conflicts of the driver's trips. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverGetBargainConflictResponse : Serializable {
    var conflict: Boolean = false
    var conflictText: String? = null
}
