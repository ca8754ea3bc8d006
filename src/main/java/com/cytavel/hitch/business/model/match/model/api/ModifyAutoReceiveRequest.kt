/*
 * Request model for editing a driver's receive conditions. Its fields and defaults match those of
 * OpenAutoReceiveRequest one for one.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hitch.driver.editReceiveCondition")
@JsonIgnoreProperties(ignoreUnknown = true)
class ModifyAutoReceiveRequest: HitchApiModel() {
    var driverJourneyGuid = ""
    var type = "0"
    var journeyLineId = ""
    var acceptStartTime = ""
    var acceptEndTime = ""
    var seatCount = 0
    var hitchRate = 0
    /**
     * Only week and peerStatus start as null; every other field has a non-null default.
     */
    var week: List<Int>? = null
    var phoneNotice = "0"
    var acceptTime = 0
    var peerStatus: Int? = null
}
