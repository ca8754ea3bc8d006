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
        val adCode: String? = LocationManager.getInstance().getCurrentAdCode(),
        val cityCode: String? = LocationManager.getInstance().getCurrentCityCode(),
        val recommendType: String? = ""
) : BaseApiModel()
