package com.cytavel.hitch.business.im.chat.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** How the user appears in chats of a business line (the server may mask the name). */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchImUserIdentifierEntity : Serializable {
    var nickname: String? = null
    var avatar: String? = null
    var avatarIndex: Int? = null
}
