package com.cytavel.hitch.business.model.evaluate.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The rating tags of each score. */
@JsonIgnoreProperties(ignoreUnknown = true)
class EvaluateTagResult : Serializable {
    var tags: Map<String, List<String>>? = null
}
