/*
 * Jackson-mapped, serializable best-coupon result that skips unknown JSON fields; couponType is
 * compared against the CUT_COUPON and DISCOUNT_COUPON codes.
 */
package com.cytavel.transitcode.network.model.response

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class TransitBestCouponResponse(var couponType: Int = 0, var showQuota: String? = "") : Serializable {
    companion object {
        const val CUT_COUPON = 1
        const val DISCOUNT_COUPON = 2
    }
}
