package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The express helper's info for a driver. */
@JsonIgnoreProperties(ignoreUnknown = true)
class DeliverAidHelperInfo : Serializable {
    var aidText: String = ""
    var aidIcon: String? = null
    var aidUrl: String = ""
}
