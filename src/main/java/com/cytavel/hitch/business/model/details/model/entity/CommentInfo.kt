package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The rating a user left for a trip. */
@JsonIgnoreProperties(ignoreUnknown = true)
class CommentInfo : Serializable {
    var commentScore: Int = 0
    var commentTags: List<String>? = null
    var commentContent: String? = null
}
