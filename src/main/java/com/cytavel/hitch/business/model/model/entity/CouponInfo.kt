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
    /** true: the page shows the new coupon-bag card. */
    var ab: Boolean = false
    /** What the coupon takes off, in fen. */
    var worth: Int = 0
    var validEndTime: String? = null
    /** The coupon bag on sale with the order: its list and sale prices (fen), whether it is picked. */
    var couponOriginalPrice: Int = 0
    var couponSalePrice: Int = 0
    var couponIsSelectFlag: Boolean = false
    var couponBagDetailList: List<com.cytavel.hitch.business.model.details.model.entity.CouponBagDetail> = emptyList()
    var mainTitle: List<RichContent>? = null
    var tag: String? = null
}
