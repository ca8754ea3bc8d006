package com.cytavel.hitch.business.economic.common.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A picture of a page and the link it opens. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ImageInfo : Serializable {
    var imageUrl: String? = null
    var jumpUrl: String? = null
}
