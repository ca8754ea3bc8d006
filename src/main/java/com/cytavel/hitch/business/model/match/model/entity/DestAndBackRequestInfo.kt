package com.cytavel.hitch.business.model.match.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import java.io.Serializable

/** What a round-trip list was asked for. */
class DestAndBackRequestInfo : Serializable {
    var startAddr: HitchRouteAddr? = null
    var endAddr: HitchRouteAddr? = null
    var planStartTime: String = ""
    var poiName: String = ""
}
