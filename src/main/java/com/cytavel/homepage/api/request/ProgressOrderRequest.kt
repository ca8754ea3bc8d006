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
    val userGuid: String? = DBAccessor.getInstance().getUserDBAccessor().getUserGuid(),
    val userNewId: String? = DBAccessor.getInstance().getUserDBAccessor().getUserNewId(),
    var lat: String? = LocationManager.getInstance().getCurrentLatLng().latitude.toString(),
    var lng: String? = LocationManager.getInstance().getCurrentLatLng().longitude.toString(),
    val adCode: String? = LocationManager.getInstance().getCurrentAdCode(),
    val cityCode: String? = LocationManager.getInstance().getCurrentCityCode()) : BaseApiModel()
