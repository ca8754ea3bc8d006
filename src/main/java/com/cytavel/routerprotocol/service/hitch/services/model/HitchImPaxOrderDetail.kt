package com.cytavel.routerprotocol.service.hitch.services.model

import com.cytavel.vehicleplatform.model.VehicleAddress
import java.io.Serializable

/** The order a chat is about, as the chat page shows it. */
class HitchImPaxOrderDetail : Serializable {
    var orderGuid: String = ""
    var status: Int = 0
    var journeyType: Int = 1
    var planStartTime: String = ""
    var startPlanStartTime: String = ""
    var endPlanStartTime: String = ""
    var startPosition: VehicleAddress? = null
    var endPosition: VehicleAddress? = null
    var hasPostPay: Int = 0
    var hasPayPostOrder: Int = 0
    var driverInfo: HitchImPaxOrderDriverInfo? = null
    /** The passenger's number, for the trip's driver. */
    var passengerPhone: String = ""
}
