package com.cytavel.hitch.business.im.chat.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The quick replies of a chat: the server's templates and a time card. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchImQuickList : Serializable {
    var temps: List<String> = emptyList()
    var timeTemps: TimeTemp? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class TimeTemp : Serializable {
        var text: String = ""
    }
}
