package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A system message in the chat, with an optional link. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ImSysMessage : Serializable {
    var systemTips: String = ""
    var promptMessage: String = ""
    var linkName: String = ""
    var linkAddr: String = ""
}
