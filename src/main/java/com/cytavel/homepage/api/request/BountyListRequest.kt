package com.cytavel.homepage.api.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 *  获取赏金中心任务
 */
@ActionValue("homepage.bounty.module")
class BountyListRequest(
    val pageType: String = "1",//1=主页(新接口)
    val channelId: String = "4",
    val adCode: String? = LocationManager.getInstance().getCurrentAdCode(),//省市区区域编码
    val cityCode: String? = LocationManager.getInstance().getCurrentCityCode()//城市编码
) : BaseApiModel()
