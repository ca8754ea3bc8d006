/*
 * Holds a coupon's alias and Int rule values. Unset numbers read as 0, not null, unlike the alias.
 */
package com.cytavel.homepage.model

import java.io.Serializable

data class CouponNewDto(
        var couponAlias: String? = null,
        var couponType: Int = 0,
        var couponDiscountType: Int = 0,
        var maxDiscountAmount: Int = 0,
        var discount: Int = 0,
        var couponThreshold: Int = 0
) : Serializable
