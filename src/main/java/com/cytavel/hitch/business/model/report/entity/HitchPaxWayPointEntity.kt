package com.cytavel.hitch.business.model.report.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A passenger point on the driver's route. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPaxWayPointEntity : Serializable {
    var paxOrderNo: String = ""
    var orderStatus: Int = 0
    var index: Int = 1
    var lat: String = ""
    var lon: String = ""
}
