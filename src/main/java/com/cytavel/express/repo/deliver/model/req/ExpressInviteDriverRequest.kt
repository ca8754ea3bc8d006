/*
 * Request that invites a driver to a passenger journey, sending both journey ids, the driver id, a
 * ratio and a line id, all nullable.
 */
package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties


/**
 * Jackson skips unknown JSON properties for this class.
 */
@ActionValue("hitch.deliver.passenger.inviteDriver")
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressInviteDriverRequest : HitchApiModel() {

    //司机journeygid
    var driverJourneryGuid: String? = null
    //乘客journeygid
    var passengerJourneyGuid: String? = null
    //司机id
    var driverId : String? = null
    //比例
    var hitchPercent: String? = null
    //下单的area
    var journeyLineId : String? = null
}
