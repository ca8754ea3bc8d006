/*
 * Request body for taking an order; every field has a default, so callers set only what differs.
 */
package com.cytavel.freight.order.pre.model

import com.cytavel.freight.base.BaseCTIRequestModel
import com.cytavel.freight.config.FreightSubBizTypeEnum
import com.cytavel.freight.model.FreightRouteAddr

class FreightReceiverOrderRequest : BaseCTIRequestModel() {

    var paxJourneyGuid: String = ""
    //接单来源
    var sourceType: Int = 1


    var receiveOrderDriverSourceType: Int = 1

    //业务线
    var subBizType: Int = FreightSubBizTypeEnum.EXPRESS.subBizType

    /**
     * Stays null unless a caller sets a start address.
     */
    var driverStartAddress: FreightRouteAddr? = null
}
