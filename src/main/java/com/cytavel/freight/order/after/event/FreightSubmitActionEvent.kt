/*
 * Packages the details of a freight order submission into a page action event. The constructor
 * takes journey, order, contact and goods fields. The init block sets the inherited actionName to
 * "submitAction" and builds functionParams as a one-entry map whose "initBean" value holds every
 * constructor field under its own name.
 */
package com.cytavel.freight.order.after.event

import com.teldatro.cti.events.model.CTIPageActionEvent

class FreightSubmitActionEvent(
    var passengerJourneyGuid: String,
    var driverJourneyGuid: String,
    var subBizType: Int,
    var orderStatus: Int,
    var channelCode: String,
    var driverDeparture: Int,
    var planStartTime: String,
    var senderVirtualMobile: String,
    var passengerGuid: String,
    var virtualMobile: String,
    var passengerId: String,
    var userNewId: String,
    var goodsTypeId: String,
    var goodsTypeName: String,
    var driverPhotos: List<String>
) : CTIPageActionEvent() {
    init {
        actionName = "submitAction"
        // The map is built once, from the values the constructor received, so reassigning any of
        // these var properties later leaves functionParams unchanged.
        functionParams = mapOf(
            "initBean" to mapOf(
                "passengerJourneyGuid" to passengerJourneyGuid, "driverJourneyGuid" to driverJourneyGuid,
                "subBizType" to subBizType, "orderStatus" to orderStatus, "channelCode" to channelCode,
                "driverDeparture" to driverDeparture, "planStartTime" to planStartTime, "senderVirtualMobile" to senderVirtualMobile,
                "passengerGuid" to passengerGuid, "virtualMobile" to virtualMobile, "passengerId" to passengerId, "userNewId" to userNewId,
                "goodsTypeId" to goodsTypeId, "goodsTypeName" to goodsTypeName, "driverPhotos" to driverPhotos
            )
        )
    }

}
