/*
 * Request model carrying location codes and the lnt and lat coordinates as strings; moduleKey
 * defaults to null and channelId to "4".
 */
package com.cytavel.homepage.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("homepage.newBlood.couponList")
class GetCustomCouponListNewRequest(
        val adCode: String?,
        val cityCode: String?,
        val lnt: String?,
        val lat: String?,
        var moduleKey: String? = null,
        var channelId: String? = "4"
) : BaseApiModel()
