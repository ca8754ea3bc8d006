/*
 * Request model for the driver confirm-delivery action, holding both journey GUIDs and an SMS
 * code; each field stays null unless set.
 */
package com.cytavel.freight.net.model.request

import com.cytavel.freight.net.model.FreightApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.deliver.driver.confirmDelivery")
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressConfirmDeliveryRequest : FreightApiModel() {
    var driverJourneyGuid:String?= null
    var paxJourneyGuid:String?=null
    var smsCode:String?=null
}
