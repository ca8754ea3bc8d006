package com.cytavel.hitch.business.model.complain.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A complaint tag the driver can pick on a passenger order. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ComplainTagInfo : Serializable {
    var index: Int = 0
    var text: String = ""
}
