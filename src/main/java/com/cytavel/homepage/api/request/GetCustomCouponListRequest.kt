package com.cytavel.homepage.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 获取用户可领券列表
 */
@ActionValue("homepage.newblood.coupon")
class GetCustomCouponListRequest(
    val adCode: String?,
    val cityCode: String?,
    var lnt: String?,
    var lat: String?,
    var channelId: String = "4"
) : BaseApiModel()
