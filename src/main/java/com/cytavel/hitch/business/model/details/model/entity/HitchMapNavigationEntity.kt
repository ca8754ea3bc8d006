package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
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
    var endAddress: String? = null,
    var driverGuid: String = "",
    var orderId: String = ""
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
    /** 1 the driver has set off. */
    var departureStatus: Int = 0
    /** 2 navigation opened from the route's own map. */
    var scene: Int = 0
    var packageId: String? = null
    var packageStatus: String? = null

    /** Navigation starts at [addr]. */
    fun setStartInfo(addr: HitchRouteAddr): HitchMapNavigationEntity {
        startLat = addr.lat
        startLon = addr.lon
        startAddress = addr.shortAddr
        return this
    }

    /** Navigation ends at [addr]. */
    fun setEndInfo(addr: HitchRouteAddr): HitchMapNavigationEntity {
        endLat = addr.lat
        endLon = addr.lon
        endAddress = addr.shortAddr
        return this
    }

    fun setPaxPointTypeList(list: ArrayList<Int>): HitchMapNavigationEntity {
        paxPointTypeList = list
        return this
    }

    fun setPaxInfo(current: DriverPaxJourney?, other: DriverPaxJourney?): HitchMapNavigationEntity {
        currentPaxOrderInfo = current
        otherPaxOrderInfo = other
        currentPaxJourneyGuid = current?.passengerJourneyGuid
        return this
    }
}
