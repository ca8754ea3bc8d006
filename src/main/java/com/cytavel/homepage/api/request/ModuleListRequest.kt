package com.cytavel.homepage.api.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 首页活动入口模块信息请求。
 */
@ActionValue("homepage.module.data")
class ModuleListRequest(val adCode: String? = LocationManager.getInstance().getCurrentAdCode(), val cityCode: String? = LocationManager.getInstance().getCurrentCityCode()): BaseApiModel()
