package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The coupon applied to an order. */
@JsonIgnoreProperties(ignoreUnknown = true)
class CouponInfo : Serializable {
    var spuId: String? = null
    var couponGuid: String? = null
    var couponName: String? = null
    var couponAmount: Int = 0
    var couponDesc: String? = null
    /** The amount taken off, in fen; 0 shows no coupon. */
    var discount: Int = 0
    /** 3 is a surprise discount, other values a plain coupon. */
    var couponType: Int = 0
}
