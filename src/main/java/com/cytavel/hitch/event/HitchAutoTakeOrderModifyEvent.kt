package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition

/** The driver's auto-take-order setting was modifyed with this condition. */
class HitchAutoTakeOrderModifyEvent {
    var data: AutoReceiveCondition? = null
}
