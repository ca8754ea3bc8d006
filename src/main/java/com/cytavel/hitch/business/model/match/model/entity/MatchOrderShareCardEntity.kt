package com.cytavel.hitch.business.model.match.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The card inviting the driver to share the order list, placed at [index]. */
@JsonIgnoreProperties(ignoreUnknown = true)
class MatchOrderShareCardEntity : Serializable {
    var index: Int = 0
    var title: String? = null
    var content: String? = null
    var buttonText: String? = null
}
