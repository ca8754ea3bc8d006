/*
 * Builds a page action named "ReceiveOrder" whose only function parameter is a
 * FreightReceiverOrderRequest. The request is filled from the constructor arguments, so every
 * field is fixed when the event is created.
 */
package com.cytavel.freight.order.pre.event

import com.cytavel.freight.config.FreightSubBizTypeEnum
import com.cytavel.freight.model.FreightRouteAddr
import com.cytavel.freight.order.pre.model.FreightReceiverOrderRequest
import com.teldatro.cti.events.model.CTIPageActionEvent

/**
 * @Description 抢单行为
 * @ClassName FreightReceiverOrderActionEvent
 */
class FreightReceiverOrderActionEvent(
    paxJourneyGuid: String,
    sourceType: Int,
    receiveOrderDriverSourceType: Int,
    subBizType: Int,
    driverStartAddress: FreightRouteAddr
) : CTIPageActionEvent() {

    /**
     * The no-argument form uses an empty journey id, source types of 10, the EXPRESS sub-business
     * type and an empty route address.
     */
    constructor() : this(
        "",
        10,
        10,
        FreightSubBizTypeEnum.EXPRESS.subBizType,
        FreightRouteAddr()
    )

    init {
        actionName = "ReceiveOrder"
        val requestModel = FreightReceiverOrderRequest().apply {
            this.paxJourneyGuid = paxJourneyGuid
            this.sourceType = sourceType
            this.receiveOrderDriverSourceType = receiveOrderDriverSourceType
            this.subBizType = subBizType
            this.driverStartAddress = driverStartAddress
        }
        // The request is stored under the key "receiverOrderBean" in functionParams.
        functionParams = mapOf(
            "receiverOrderBean" to requestModel
        )
    }
}
