package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * One of the driver's orders in progress (action hitch.driver.processingList): the trip's journeys, its state
 * (10 looking for a passenger, 20 waiting for payment, 30 confirmed, 40 waiting for the passenger, 50 on the way,
 * 55 arrived, 60 done, -1 cancelled), the time and both ends, and an unpaid penalty.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverProcessingInfo : Serializable {
    var driverJourneyGuid: String? = null
    var passengerJourneyGuid: String? = null
    /** 1 carpool, 2 express. */
    var journeyType: Int = 0
    var orderStatus: Int = 0
    var planStartTime: String? = null
    var name: String? = null
    var startShortAddr: String? = null
    var startCityName: String? = null
    var startCityCode: String? = null
    var endShortAddr: String? = null
    var endCityName: String? = null
    var endCityCode: String? = null
    var packageTakeOrder: Boolean = false
    var economicSwitch: Boolean = false
    var showRedPoint: Boolean = false
    var needPayBlamed: Boolean = false
    /** Penalty in fen. */
    var blameAmount: Int = 0
}
