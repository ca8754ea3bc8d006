/*
 * Request for cancel text, sending a creation time that defaults to zero and a planned start time
 * that defaults to empty.
 */
package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.passenger.deliver.cancelText")
class GetCancelTextReq : HitchApiModel() {
    var createTime: Long = 0
    var planStartTime: String = ""
}
