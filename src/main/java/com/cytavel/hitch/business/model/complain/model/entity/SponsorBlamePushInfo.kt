package com.cytavel.hitch.business.model.complain.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The other party's request to share a cancel fee (a push). */
@JsonIgnoreProperties(ignoreUnknown = true)
class SponsorBlamePushInfo : Serializable {
    var journeyGuid: String? = null
    /** 1 the passenger asks, 2 the driver. */
    var userType: Int = 0
    var title: String? = null
    var content: String? = null
    var passengerCount: Int = 1
    var journeyTime: JourneyTime? = null
    var startPosition: HitchRouteAddr? = null
    var endPosition: HitchRouteAddr? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class JourneyTime : Serializable {
        var planStartTime: Long = 0L
    }
}
