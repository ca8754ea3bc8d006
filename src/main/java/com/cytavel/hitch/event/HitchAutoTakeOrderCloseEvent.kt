package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition

/** The driver's auto-take-order setting was closeed with this condition. */
class HitchAutoTakeOrderCloseEvent {
    var data: AutoReceiveCondition? = null
}
