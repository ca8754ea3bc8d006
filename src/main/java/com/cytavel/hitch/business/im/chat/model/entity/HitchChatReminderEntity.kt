package com.cytavel.hitch.business.im.chat.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A reminder attached to a chat message. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchChatReminderEntity : Serializable {
    var text: String? = null
    var linkText: String? = null
    var link: String? = null
}
