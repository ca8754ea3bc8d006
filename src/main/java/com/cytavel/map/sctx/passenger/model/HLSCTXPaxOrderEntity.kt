package com.cytavel.map.sctx.passenger.model

import com.cytavel.map.sctx.driver.model.HLSCTXPaxOrder
import com.cytavel.map.sctx.driver.model.HLSCTXPosition

/**
 * The passenger's view of a shared trip: the driver's order, the passenger's own order in it,
 * and, for a relay order (taken while the driver finishes another), where that other order ends.
 * [vehicleIsNormal] 1 is a single trip, anything else a pooled one.
 */
class HLSCTXPaxOrderEntity {
    var businessType: String = ""
    var subBusiness: String = ""
    var driverOrderId: String = ""
    var paxOrderInfo: HLSCTXPaxOrder? = null
    var isRelayOrder: Boolean = false
    var mainRelayOrderEndPoint: HLSCTXPosition? = null
    var vehicleIsNormal: Int = 1

    companion object {
        /** A deep copy, so the map's parts can change theirs without touching the caller's. */
        @JvmStatic
        fun copy(order: HLSCTXPaxOrderEntity): HLSCTXPaxOrderEntity = HLSCTXPaxOrderEntity().also {
            it.businessType = order.businessType
            it.subBusiness = order.subBusiness
            it.driverOrderId = order.driverOrderId
            it.paxOrderInfo = order.paxOrderInfo?.copy()
            it.isRelayOrder = order.isRelayOrder
            it.mainRelayOrderEndPoint = order.mainRelayOrderEndPoint?.copy()
            it.vehicleIsNormal = order.vehicleIsNormal
        }
    }
}
