package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The prices of a passenger trip (fen) in each carpool mode. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchRoutePrice : Serializable {
    var paxFeeNoPool: Int = 0
    var paxPoolFee: Int = 0
    var paxComfortFee: Int = 0
    var paxPoolUnSuccessFee: Int = 0
    var showFee: Int = 0
    var showPoolFee: Int = 0
    var showPoolUnSuccessFee: Int = 0
    var couponFee: Int = 0
    var poolCouponFee: Int = 0
    var comfortCouponFee: Int = 0
    var poolUnSuccessCouponFee: Int = 0
    var poolDifferenceFee: Int = 0
    var poolUnSuccessDifferenceFee: Int = 0
    var mileagePoolFee: Int = 0
    var mileageComfortFee: Int = 0
    var mileageNoPoolFee: Int = 0
    var mileagePoolUnSuccessFee: Int = 0
    var mileageNoLongDisFee: Int = 0
    var mileagePoolUnSuccessNoLongDisFee: Int = 0
    var thanksFee: Int = 0
    var distance: Int = 0
    var hasPoolFixdPrice: Boolean = false
    var ruleUrl: String = ""
}
