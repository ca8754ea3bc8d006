package com.cytavel.hitch.business.economic.common.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The driver guide's content: the picture, the title and subtitle, and the text of the register button. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PhotoInfo : Serializable {
    var imageUrl: String? = null
    var title: String? = null
    var subTitle: String? = null
    var buttonText: String? = null
}
