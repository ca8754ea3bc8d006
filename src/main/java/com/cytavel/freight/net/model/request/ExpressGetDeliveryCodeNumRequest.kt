/*
 * Request model for the getDeliveryCodeNum action, carrying a single journeyGuid that stays null
 * unless the caller assigns it.
 */
package com.cytavel.freight.net.model.request

import com.cytavel.freight.net.model.FreightApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.deliver.driver.getDeliveryCodeNum")
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressGetDeliveryCodeNumRequest : FreightApiModel() {
    var journeyGuid:String?= null
}
