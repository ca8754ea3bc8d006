package com.cytavel.homepage.api.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 活动唤单接口
 */
@ActionValue("homepage.order.cross")
class CrossOrderRequest(
        var originalBusinessType: String? = "",
        var orderId: String? = "",
        val adCode: String? = LocationManager.a().l(),
        val cityCode: String? = LocationManager.a().k(),
        val recommendType: String? = ""
) : BaseApiModel()
