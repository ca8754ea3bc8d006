/*
 * Request model for switching on a driver's auto-receive setting. It carries the time window, seat
 * count, rate, weekdays and phone notice flag, with the same fields as ModifyAutoReceiveRequest.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

// 司机自动接单设置
@ActionValue(value = "hitch.driver.openAutoReceive")
@JsonIgnoreProperties(ignoreUnknown = true)
class OpenAutoReceiveRequest: HitchApiModel() {
    var driverJourneyGuid = ""
    var type = "0"
    var journeyLineId = ""
    var acceptStartTime = ""
    var acceptEndTime = ""
    var seatCount = 0
    var hitchRate = 0
    var week: List<Int>? = null
    var phoneNotice = "0"
    /**
     * acceptTime is an Int, while acceptStartTime and acceptEndTime are strings.
     */
    var acceptTime = 0
    var peerStatus: Int? = null
}
