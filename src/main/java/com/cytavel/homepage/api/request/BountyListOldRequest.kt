package com.cytavel.homepage.api.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**用户赏金任务列表*/
@ActionValue("homepage.mars.task.showTaskList")
@Deprecated(message = "此模块不会再配置")
class BountyListOldRequest(
    val  sceneNameEn : String = "platform_points",
    val  subSceneNameEn : String = "platform_points_apphp1",
    val taskStatusList: List<String> = listOf("INIT","RUNNING"),//任务状态 ["INIT", "RUNNING", "FAILED"](老接口)
    val queryUnrewardedTasks: Boolean = true,//是否查询未领取的任务列表
    val   channelId : String = "4",
    val adCode: String? = LocationManager.getInstance().getCurrentAdCode(),//省市区区域编码
    val cityCode: String? = LocationManager.getInstance().getCurrentCityCode()//城市编码
) : BaseApiModel()
