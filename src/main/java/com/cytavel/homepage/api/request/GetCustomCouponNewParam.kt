/*
 * Carries the activity, package and prize codes as a serializable payload for the newer coupon
 * request.
 */
package com.cytavel.homepage.api.request

import java.io.Serializable

data class GetCustomCouponNewParam(val activityCode: String?, val packageCode: String?, val prizeCode: String?)
    : Serializable
