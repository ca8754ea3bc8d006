package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.model.entity.HolidayServiceFeeInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The prices of a journey, in fen. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PriceInfo : Serializable {
    var passengerFarePrice: Int = 0
    var passengerProPayPrice: Int = 0
    var paxPayPrice: Int = 0
    var paxTotalPrice: Int = 0
    var payPoolPrice: Boolean? = null
    var driverFarePrice: Int = 0
    var driverProFarePrice: Int = 0
    var driverProPoolFarePrice: Int = 0
    var driverPunishPrice: Int = 0
    var driverDiscount: Int = 0
    var driverHolidayServiceFee: Int = 0
    var mileageNoLongDisPrice: Int = 0
    var comfortExtraFee: Int = 0
    var thanksFee: Int = 0
    var discount: Int = 0
    var poolDifferenceFee: Int = 0
    var insurePrice: Int = 0
    var blameAmount: Int = 0
    var totalFee: Int = 0
    var totalBounty: Int = 0
    var bounty: Int = 0
    var ruleUrl: String = ""
    var paxDiscountInfo: PaxDiscountInfo? = null
    var holidayServiceFeeInfo: HolidayServiceFeeInfo? = null
}
