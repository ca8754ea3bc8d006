package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** Whether the signed-in passenger ordered before: [data] "1" when yes. */
@JsonIgnoreProperties(ignoreUnknown = true)
class FirstOrderResult : Serializable {
    var data: String? = null
}
