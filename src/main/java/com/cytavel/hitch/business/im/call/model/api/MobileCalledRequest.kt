package com.cytavel.hitch.business.im.call.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** Whether the other party was already called about a journey. */
@ActionValue("hitch.im.mobileCalled")
class MobileCalledRequest : HitchApiModel() {
    var journeyId: String? = null
    var mobile: String? = null
}
