package com.cytavel.map.sctx.model.position

import com.cytavel.map.sctx.model.order.HLPaxUpdateOrderInfo
import com.cytavel.map.sctx.model.route.HLDriveRoutePath

/**
 * What the server answers the passenger's positions with: the driver's position and route (the
 * route's id changes when the driver is re-routed), and each passenger's order status.
 */
class HLPaxPositionDataModel {
    var uniqueRouteId: String = ""
    var driveRoutePath: HLDriveRoutePath? = null
    var driverPos: HLBasePosition? = null
    var passengerInfoList: List<HLPaxUpdateOrderInfo> = emptyList()
}

/** The answer's envelope: [data], or on failure the SCTX service's [infoCode] (70001...) and [info]. */
class HLPaxPositionResponse {
    var data: HLPaxPositionDataModel? = null
    var infoCode: Int = 0
    var info: String? = null
}
