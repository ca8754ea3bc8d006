package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The driver's bargains, by driver trip. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverGetBargainJourneyListResponse : Serializable {
    var driverBargainOrderList: List<DriverBargainOrder>? = null
    var subTitleText: String? = null
    var totalBargainCount: Int? = null
    var redPoint: Boolean? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class DriverBargainOrder : Serializable {
        var driverJourneyGuid: String? = null
        var startAddr: HitchRouteAddr? = null
        var endAddr: HitchRouteAddr? = null
        var paxBargainOrderList: List<PaxBargainOrder>? = null
    }

    /**
     * [bargainStatus] 2 agreed, 4 rejected by the passenger, 5 expired. [hitchPercent] is the route
     * match as a fraction (0.85); [comfortType] 1 comfortable carpool; [isCarPool] and
     * [hasReadBargainOrder] are 1 for yes. Prices are in yuan.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class PaxBargainOrder : Serializable {
        var paxJourneyGuid: String? = null
        var bargainOrderNo: String? = null
        var bargainStatus: Int? = null
        var hitchPercent: Double? = null
        var planArriveTime: String? = null
        var startAddr: HitchRouteAddr? = null
        var endAddr: HitchRouteAddr? = null
        var passengerCount: Int? = null
        var comfortType: Int? = null
        var isCarPool: Int? = null
        var hasReadBargainOrder: Int? = null
        var driverBargainPrice: Double? = null
        var price: Double? = null
    }
}
