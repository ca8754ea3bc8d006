/*
 * Serializable coupon detail holding a nullable property list and count string.
 */
package com.cytavel.homepage.model

import java.io.Serializable

data class CouponDetailEntity(
        var propertyList:List<CouponPropertyEntity>? = null,  // 优惠详情列表
        var propertyNum:String? = null
):Serializable
