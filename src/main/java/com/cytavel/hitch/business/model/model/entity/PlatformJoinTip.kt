package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** Whether the service desk can step into a cancelled trip ([tipContent]) and what applying does ([hintContent]). */
@JsonIgnoreProperties(ignoreUnknown = true)
class PlatformJoinTip : Serializable {
    var tipContent: String = ""
    var hintContent: String = ""
}
