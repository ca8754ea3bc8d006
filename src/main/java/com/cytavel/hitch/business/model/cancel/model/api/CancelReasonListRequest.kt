package com.cytavel.hitch.business.model.cancel.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The cancel reasons of an order; [cancleType] 1 passenger, 2 driver. */
@ActionValue("hitch.common.cancelReasonList")
class CancelReasonListRequest : HitchApiModel() {
    var paxOrderGuid: String = ""
    var cancleType: Int = 0
    var isMergeCancel: Boolean = false
}
