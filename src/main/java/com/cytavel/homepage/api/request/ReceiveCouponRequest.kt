package com.cytavel.homepage.api.request

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 领取优惠券
 */
@ActionValue("cross.prize.award")
class ReceiveCouponRequest(var activityCode:String = "",
                           var packageCode:String = "",
                           var prizeCode:String = "",
                           val userNewId:String? = DBAccessor.getInstance().getUserAccessor().getUserNewId()?:"",
                           val adCode:String? = LocationManager.getInstance().getCurrentAdCode(),
                           val cityCode:String? = LocationManager.getInstance().getCurrentCityCode()):BaseApiModel()
