package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A coupon market item of the passenger home. */
@JsonIgnoreProperties(ignoreUnknown = true)
class CouponMarketItem : Serializable {
    var goodsHide: String? = null
    /** The goods' product id (analytics). */
    var spuId: String? = null
    var goodsName: String? = null
    var goodsImage: String? = null
    var jumpUrl: String? = null
}
