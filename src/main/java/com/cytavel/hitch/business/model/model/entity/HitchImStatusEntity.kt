package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The peer's state shown under the chat title. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchImStatusEntity : Serializable {
    var statusText: String = ""
}
