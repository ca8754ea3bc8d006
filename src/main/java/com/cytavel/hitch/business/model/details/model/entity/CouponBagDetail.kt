package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A coupon pack of an order. [couponPartType] 2 a discount (couponPartDiscount), else an amount. */
@JsonIgnoreProperties(ignoreUnknown = true)
class CouponBagDetail : Serializable {
    var couponPartType: Int = 0
    var couponPartNum: Int = 0
    var couponPartWorth: Int = 0
    var couponPartDiscount: String? = null
}
