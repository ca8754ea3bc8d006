package com.cytavel.homepage.api.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 任务中心接口
 */
@ActionValue("homepage.bounty.module")
class TaskCenterRequest(val adCode: String? = LocationManager.getInstance().getCurrentAdCode(),val cityCode: String? = LocationManager.getInstance().getCurrentCityCode(),
                        val pageType:Int = 1
) : BaseApiModel()
