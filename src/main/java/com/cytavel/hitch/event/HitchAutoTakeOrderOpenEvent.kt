package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition

/** The driver's auto-take-order setting was opened with this condition. */
class HitchAutoTakeOrderOpenEvent {
    var data: AutoReceiveCondition? = null
}
