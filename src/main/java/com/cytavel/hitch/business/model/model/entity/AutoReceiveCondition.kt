/*
 * Jackson-mapped condition holding rate, seat count, accept time window, weekday list and notice
 * settings; unknown JSON keys are skipped during reading.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AutoReceiveCondition(
    var hitchRate: Int = 0,
    var seatCount: Int = 0,
    var acceptTime: Int = 0,
    var weeks: MutableList<Int> = mutableListOf(),
    var phoneNotice: String = "0",
    var function: Int = 0,
    var acceptStartTime: String = "",
    var acceptEndTime: String = ""

) {
    /**
     * Declared in the body, so this and peerStatus are left out of equals, hashCode, toString and
     * copy.
     */
    var hasCrossCity: Boolean = false
    var peerStatus: Int? = null
}
