/*
 * Builds the "moon.prize.receive" request, which pairs the activity and location codes with a
 * nested typed prize payload.
 */
package com.cytavel.homepage.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * scene, operation, channelId and department have defaults, so callers normally supply only the
 * activity, location and param values.
 */
@ActionValue("moon.prize.receive")
class GetCustomCouponNewRequest(val activityCode: String?, val scene: String = "100",
    val operation: String = "operation", val channelId: String = "4", val department: String = "platform",
    val cityCode: String?, val adCode: String?, val param: GetCustomCouponNewParam?) : BaseApiModel()
