/*
 * Request model for the auto-receive detail call, carrying a driver journey GUID, a journey line
 * id and a type string that defaults to "0".
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hitch.driver.autoReceiveDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class AutoReceiveDetailRequest: HitchApiModel() {
    var driverJourneyGuid: String? = ""
    var type = "0"
    var journeyLineId = ""
}
