package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.networking.http.core.ActionValue

/** Saves a common route (home-work) of the user ([roleType] 1 passenger, 2 driver). */
@ActionValue("hitch.common.workRouteAdd")
class HitchWorkRouteAddRequest : HitchApiModel() {
    var roleType: Int = 1
    var startAddress: HitchRouteAddress? = null
    var endAddress: HitchRouteAddress? = null
    var alertWeekdays: List<Int>? = null
    var sourceType: Int = 0
    var commuterAssistant: CommuterAssistant? = null
}
