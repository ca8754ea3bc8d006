package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The last location of the passenger's device, sent with a publish. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PaxLocationInfo : Serializable {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var accuracy: Float = 0f
    var speed: Float = 0f
    var errorCode: Int = 0
    var locationType: Int = 0
    var gpsAccuracyStatus: Int = 0
}
