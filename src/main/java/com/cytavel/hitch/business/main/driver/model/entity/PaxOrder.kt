package com.cytavel.hitch.business.main.driver.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * A passenger order on one of the driver's trips in progress: the journeys, the state, the passenger and where
 * they get on and off, the passenger's own number (empty when calls go through a virtual number), what they left
 * unread, an unpaid penalty and whether it is a valid package order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PaxOrder : Serializable {
    var passengerJourneyGuid: String = ""
    var driverJourneyGuid: String = ""
    var orderStatus: Int = 0
    var passengerName: String? = null
    var passengerPhone: String? = null
    var mobilePhone: String? = null
    var planStartTime: String? = null
    var startPosition: HitchRouteAddr? = null
    var endPosition: HitchRouteAddr? = null
    var unreadInfo: UnreadMessageBean? = null
    var needPayBlamed: Boolean = false
    var blameAmount: Int = 0
    var validPackageOrder: Boolean = false
}
