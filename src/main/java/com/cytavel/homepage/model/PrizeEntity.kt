/*
 * Holds one home-page prize coupon, choosing its display style from discount and icon and giving
 * an expiry countdown only within a day.
 */
package com.cytavel.homepage.model

import com.cytavel.homepage.utils.parseLong

/**
 * 首页返回的奖品券实体
 */
data class PrizeEntity(
    var prizeName: String? = "",
    var worth: String? = "",
    var expiredFormat: String? = "",
    var discountFormat: String? = "",
    var activityCode: String? = "",
    var prizeCode: String? = "",
    var icon: String? = "", //有该值则展示为icon对应的图标样式
    var status: String? = "",
    var statusLabel: String? = "",
    var buttonLabel: String? = "",
    var targetUrl: String? = "",
    var couponType: Int = 0,
    var discount: String? = "",
    var expireTime: String? = ""
) {

    fun isDiscountCoupon(): Boolean = !discount.isNullOrBlank()

    fun isIconStyleCoupon(): Boolean = !icon.isNullOrBlank()

    companion object {
        fun getTodayDuration(expireTime: String?): Long {
            val timeGap = parseLong(expireTime) - System.currentTimeMillis()
            // Keeps the gap only when strictly between 0 and 86,400,000 ms; for example, expiry
            // three hours ahead gives 10,800,000, while an expiry already past or two days ahead
            // gives 0.
            return if (timeGap > 0L && timeGap < 1000 * 60 * 60 * 24) timeGap else 0L
        }
    }
}
