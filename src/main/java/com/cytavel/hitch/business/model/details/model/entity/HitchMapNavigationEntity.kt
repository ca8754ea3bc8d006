package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** Where a driver's navigation goes: the current passenger, the other pooled one and the ends. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchMapNavigationEntity(
    var startLat: String? = null,
    var startLon: String? = null,
    var endLat: String? = null,
    var endLon: String? = null,
    var startAddress: String? = null,
    var endAddress: String? = null
) : Serializable {
    var driverJourneyGuid: String = ""
    var currentPaxJourneyGuid: String? = null
    var currentPaxOrderInfo: DriverPaxJourney? = null
    var otherPaxOrderInfo: DriverPaxJourney? = null
    /** 1 carpool, 2 express. */
    var orderType: Int = 1
    var navigationType: Int = 0
    var vehiclePlateNum: String = ""
    var paxPointTypeList: ArrayList<Int> = ArrayList()
}
