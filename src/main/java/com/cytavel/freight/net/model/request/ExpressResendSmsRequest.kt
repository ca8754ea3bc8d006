/*
 * Request model bound to the resendDeliveryCode action; like the code-count request, it carries
 * only a nullable journeyGuid.
 */
package com.cytavel.freight.net.model.request

import com.cytavel.freight.net.model.FreightApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.deliver.driver.resendDeliveryCode")
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressResendSmsRequest : FreightApiModel() {
    var journeyGuid:String?= null
}
