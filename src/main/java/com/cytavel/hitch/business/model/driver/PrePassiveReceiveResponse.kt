package com.cytavel.hitch.business.model.driver

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The answer to a pre-check of auto-accept: [type] 0 and 2 allow it. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PrePassiveReceiveResponse : Serializable {
    var type: Int = 0
    var title: String? = null
    var content: String? = null
}
