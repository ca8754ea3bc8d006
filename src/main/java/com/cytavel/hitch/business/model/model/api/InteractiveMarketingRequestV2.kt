/*
 * Request model sent under the action value below, carrying two Long timing fields that both start
 * at zero.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.passenger.marketing.interactiveMarketingV2")
class InteractiveMarketingRequestV2 : HitchApiModel() {
    var requestTime: Long = 0
    var residenceTime: Long = 0
}
