package com.cytavel.homepage.api.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 领取奖励接口
 */
@ActionValue("homepage.mars.offer.receiveAward")
class ReceiveAwardsRequest(val taskGroupCode:String? = "",
                           val taskGuid:String? = "",
                           var channelId:String = "4",
                           val adCode: String? = LocationManager.getInstance().getCurrentAdCode(),
                           val cityCode: String? = LocationManager.getInstance().getCurrentCityCode()) : BaseApiModel()
