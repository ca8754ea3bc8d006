/*
 * Carries serializable order data: journey identifiers, business type, status, planned start time,
 * channel and contact numbers, each defaulting to zero, an empty string or an empty list.
 */
package com.cytavel.freight.order.after.model

import com.cytavel.freight.order.after.entity.FreightHighwayTollsReminderTextConfig
import java.io.Serializable

data class FreightAfterAdditionalDataModel(
    var driverDeparture: Int = 0,
    var virtualMobileList: List<MobileModel> = emptyList(),
    var passengerJourneyGuid: String = "",
    var driverJourneyGuid: String = "",
    var subBizType: Int = 0,
    var orderStatus: Int = 0,
    var planStartTime: String = "",
    var senderVirtualMobile: String = "",
    var passengerGuid: String = "",
    var channelCode: String = "",
    var virtualMobile: String = "",
) : Serializable {
    /**
     * Declared in the body, these three fields are left out of the generated equals, hashCode,
     * toString and copy. driverArriveMetre defaults to 200.
     */
    var freightHighToolsReminderTextConfig: FreightHighwayTollsReminderTextConfig? = null
    var driverArriveMetre: Int = 200
    var passengerId: String = ""
}
