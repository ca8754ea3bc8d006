package com.cytavel.homepage.api.request

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 进行中订单
 */
@ActionValue("platform.ongoing.order")
class ProgressOrderRequest(
    val userGuid: String? = DBAccessor.getInstance().getUserAccessor().getUserGuid(),
    val userNewId: String? = DBAccessor.getInstance().getUserAccessor().getUserNewId(),
    var lat: String? = LocationManager.getInstance().getLatitude().toString(),
    var lng: String? = LocationManager.getInstance().getLongitude().toString(),
    val adCode: String? = LocationManager.getInstance().getCurrentAdCode(),
    val cityCode: String? = LocationManager.getInstance().getCurrentCityCode()) : BaseApiModel()
