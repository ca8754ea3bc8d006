package com.cytavel.hitch.business.im.chat.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The quick replies of a chat ([role] 1 passenger, 2 driver). */
@ActionValue("hitch.im.quickList")
class HitchGetImQuickListRequest : HitchApiModel() {
    var orderGuid: String = ""
    var role: Int = 1
    var bizType: Int = 1
}
