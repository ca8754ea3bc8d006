package com.cytavel.hitch.business.main.common.model.entity

import java.io.Serializable

/** An order still in progress, as the home page lists it. */
class ProcessingOrderInfo : Serializable {
    var journeyType: Int = 0
    var planStartTime: String? = null
    var orderStatusText: String? = null
    var startShortAddr: String? = null
    var startCityName: String? = null
    var startCityCode: String? = null
    var endShortAddr: String? = null
    var endCityName: String? = null
    var endCityCode: String? = null
    var needPayBlamed: Boolean = false
    var driverJourneyGuid: String? = null
    var passengerJourneyGuid: String? = null
    var orderStatus: Int = 0
    var packageTakeOrder: Boolean = false
    var showRedPoint: Boolean = false
    var economicSwitch: Boolean = false
    var blameAmount: Int = 0
}
