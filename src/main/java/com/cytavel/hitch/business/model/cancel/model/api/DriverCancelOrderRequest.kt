/*
 * Request body for the driver's order-cancel action, bound to "hitch.driver.cancelOrder" through
 * ActionValue; Jackson skips unknown JSON properties instead of failing when reading it.
 */
package com.cytavel.hitch.business.model.cancel.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.cancelOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverCancelOrderRequest : HitchApiModel() {
    var status     // 订单状态
            = 0
    var driverJourneyGuid  //行程id
            = ""
    var passengerJourneyGuid  //行程id
            = ""
    var cancelReason  //取消原因
            = ""
}
