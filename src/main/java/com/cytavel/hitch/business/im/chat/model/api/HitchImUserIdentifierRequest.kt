package com.cytavel.hitch.business.im.chat.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** How the user appears in chats of a business line. */
@ActionValue("hitch.im.userIdentifier")
class HitchImUserIdentifierRequest : HitchApiModel() {
    var journeyType: Int = 1
    var senderUserNewId: String? = null
}
