package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The state of a complaint: 1 and 4 not made yet, 5 closed. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ComplainStatus : Serializable {
    var status: Int = 0
    var complainGuid: String? = null
    var title: String? = null
}
