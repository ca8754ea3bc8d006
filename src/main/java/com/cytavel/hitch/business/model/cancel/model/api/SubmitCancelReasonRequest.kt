/*
 * Request for the "hitch.common.updateReason" action that carries a cancel reason for one order;
 * reasonId stays null unless it is set.
 */
package com.cytavel.hitch.business.model.cancel.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.common.updateReason")
class SubmitCancelReasonRequest:HitchApiModel() {
    var mergeCancel = false

    var reasonId: Int? = null

    var userType = 0
    var orderGuid = ""

    var cancelReason = ""
}
