package com.cytavel.hitch.business.model.report.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The driver's orders to share with the location context (the other party's live position). */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverSctxEntity : Serializable {
    var driverOrderList: List<DriverOrder>? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class DriverOrder : Serializable {
        var driverOrderNo: String = ""
        var vehiclePlateNo: String? = null
        var paxOrderList: List<HitchPaxWayPointEntity>? = null
    }
}
