package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** Whether a user can be reached by push. */
@JsonIgnoreProperties(ignoreUnknown = true)
class TargetUserPushStatusEntity : Serializable {
    var pushStatus: Boolean? = null
}
