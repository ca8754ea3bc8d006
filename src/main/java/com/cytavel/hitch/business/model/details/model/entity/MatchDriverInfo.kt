package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * The driver and the passenger order the driver is looking at (from the match list, a link or
 * the pre-order page), and the driver's trip it would join.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MatchDriverInfo(
    var driverGuid: String = "",
    var journeyLineId: String? = null,
    var driverStartPos: HitchRouteAddr? = null,
    var driverEndPos: HitchRouteAddr? = null,
    var matchOrder: DriverMatchOrderInfo? = null,
    var dispatchId: Int = 0,
    var requestType: Int = 0,
    var cityCode: String? = null,
    var freLineIndex: String? = null,
    var journeyType: Int = 1
) : Serializable {
    var driverStartTime: String? = null
    var type: Int = 0
    var index: Int = 0
    var sortType: Int = 0
    var hitchPercent: Double = 0.0
    var carPoolState: Int = 0
    var poolingFrom: Int = 0
    var timeOptionSelected: Int = 0
    var pageSessionId: String? = null
    var reqid: String? = null
    var traceid: String? = null
    var firstPoolPaxDetail: DriverPaxJourney? = null
    var secondPoolPaxDetail: DriverPaxJourney? = null
    /** Where the order sat in the match list, for the detail page's tracking. */
    var beforeUbt: UbtDriverBeforeEntity? = null
    /** The destination-and-back search the order came from. */
    var destBackInfo: com.cytavel.hitch.business.model.match.model.entity.DestAndBackRequestInfo? = null
    /** The driver's certification state as the server gives it (taking the order checks it first). */
    var authStatus: Int? = null
    /** The route recommended for taking this order. */
    var recommendInfo: RecommendInfo? = null

    class RecommendInfo : Serializable {
        var startAddr: HitchRouteAddr? = null
        var endAddr: HitchRouteAddr? = null
    }
}
