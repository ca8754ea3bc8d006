package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

/** A tab of "my coupons": its title and the business code it lists. */
data class CouponTabItem(
    var couponTabName: String? = null,
    var couponTabCode: Int = 0
)

/** One coupon the user holds. */
class CouponItem {
    var couponId: String? = null
    var couponName: String? = null
    var amount: String? = null
    var useCondition: String? = null
    var expireTime: String? = null
    var businessType: Int = 0
    var url: String? = null
}

/** Where more coupons can be bought, and the button that leads there. */
class CouponStoreBean {
    var url: String? = null
    var buttonText: String? = null
}

/** One page of coupons. */
class CouponListResult {
    var coupons: List<CouponItem>? = null
    var couponStore: CouponStoreBean? = null
    var lastPage: Boolean = false
}

/** What an exposure of the coupon reports besides the tab. */
val CouponItem.businessInfo: Map<String, String>?
    get() = couponId?.let { mapOf("couponid" to it, "businesstype" to businessType.toString()) }
