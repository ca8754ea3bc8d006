/*
 * Serializable holder of coupons with activity code, method name and component key.
 */
package com.cytavel.homepage.model

import java.io.Serializable

/**
 * Every field defaults to null, including couponList.
 */
data class GetCustomEntity(
    var couponList: MutableList<CouponEntity>? = null,//优惠券
    var activityCode: String? = null,
    var methodName: String? = null,
    var componentKey: String? = null
) : Serializable
