package com.cytavel.hitch.business.main.driver.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * One of the driver's trips in progress on the driver home: the trip, its state (10 looking for passengers, ...)
 * and time, both ends, the passengers taken and a passenger order recommended for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverOrderInProgressInfo : Serializable {
    var driverJourneyGuid: String = ""
    var journeyType: Int = 1
    var orderStatus: Int = 0
    var planStartTime: String? = null
    var startPosition: HitchRouteAddr = HitchRouteAddr()
    var endPosition: HitchRouteAddr = HitchRouteAddr()
    var paxOrderList: List<PaxOrder>? = null
    var reCommendPaxOrder: ReCommendPaxOrder? = null
}
