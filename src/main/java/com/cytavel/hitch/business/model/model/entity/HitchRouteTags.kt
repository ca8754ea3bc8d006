package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The tags a route can be named with. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchRouteTags : Serializable {
    var tagList: List<String>? = null
}
