package com.cytavel.hitch.business.im.call.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A voice call record in the chat ([voiceChatType] how it ended, [connectedTime] seconds). */
@JsonIgnoreProperties(ignoreUnknown = true)
class ImVoiceCallMessage : Serializable {
    var voiceChatType: Int = 0
    var connectedTime: Long = 0L
}
