package com.cytavel.hitch.business.im.transfer.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** One transfer's details. */
@ActionValue("hitch.passenger.transferDetail")
class TransferDetailRequest : HitchApiModel() {
    var transferGuid: String = ""
}
