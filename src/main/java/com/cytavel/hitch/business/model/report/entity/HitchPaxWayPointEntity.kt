package com.cytavel.hitch.business.model.report.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A passenger point on the driver's route. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPaxWayPointEntity : Serializable {
    var paxOrderNo: String = ""
    /** The passenger's user id, shared with the location context. */
    var paxUserId: String = ""
    /** 0 the pick-up point, 1 the drop-off point. */
    var poiType: Int = 0
    /** True once the driver has passed this point. */
    var alreadyPass: Boolean = false
    var orderStatus: Int = 0
    var index: Int = 1
    var lat: String = ""
    var lon: String = ""
}
