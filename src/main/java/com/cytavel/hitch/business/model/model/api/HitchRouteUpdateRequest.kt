package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.networking.http.core.ActionValue

/** Changes a common route. */
@ActionValue("hitch.common.routeUpdate")
class HitchRouteUpdateRequest : HitchApiModel() {
    var journeyId: Long = 0L
    var roleType: Int = 1
    var startAddress: HitchRouteAddress? = null
    var endAddress: HitchRouteAddress? = null
    var alertWeekdays: List<Int>? = null
    var sourceType: Int = 0
    var commuterAssistant: CommuterAssistant? = null
}
