/*
 * Carries the activity, component and prize codes, with channel defaulting to "4".
 */
package com.cytavel.homepage.api.request

import java.io.Serializable

data class GetCustomCouponParam(val activityCode: String?, val componentKey: String?
    , val prizeCode: String?, val channel: String = "4") : Serializable
