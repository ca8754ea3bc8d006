package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The conditions of an order trusteeship (the platform takes orders for the driver). */
@JsonIgnoreProperties(ignoreUnknown = true)
class OrderTrusteeshipCondition : Serializable {
    /** 1 open, 2 modify. */
    var function: Int = 1
    var acceptTime: Int = 0
    var acceptStartTime: String = ""
    var acceptEndTime: String = ""
    /** Metres from the driver's start and end. */
    var startDistance: Int = 0
    var endDistance: Int = 0
    var hitchRate: Int = 0
    var poolType: Int = 0
    var highWayFee: Int = 0
}
