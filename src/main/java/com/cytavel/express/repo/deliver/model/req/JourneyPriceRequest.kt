/*
 * Holds the inputs for pricing a delivery journey: start and end points, passenger count, pooling,
 * fees, goods weight and type, and a time window. Each field is a nullable var filled in after
 * construction.
 */
package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.deliver.passenger.valuateJourneyPrice")
class JourneyPriceRequest : HitchApiModel() {
    var startLon: String? = null
    var startLat: String? = null
    var startCityCode: String? = null
    var startAdCode: String? = null
    var endLon: String? = null
    var endLat: String? = null
    var endCityCode: String? = null
    var endAdCode: String? = null
    /**
     * Unless the caller overrides them, pricing assumes one passenger with pooling accepted.
     */
    var paxNum: Int? =1
    var acceptPooling: Boolean? =true

    /**
     * 意外险保费，分， 可空
     */
    var insurePrice: String? = null
    /**
     * 感谢费，分，可空
     */
    var thanksFee: Int? = null
    /**
     * 可空
     */
    var subject: String? = "pax"
    var weight: String? = null
    var startPlanStartTime: String? = null
    var  endPlanStartTime : String? = null
    /**
     * Goods type is a String here, while GetPreOrderReq sends it as an Int.
     */
    var goodsType: String? = null

}
