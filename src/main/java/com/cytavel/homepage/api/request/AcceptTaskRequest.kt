/*
 * Builds the body for accepting bounty tasks, which HomePageService.acceptTaskList posts. Defaults
 * fill channel and scene, and adCode and cityCode are read from LocationManager when the object is
 * constructed. subSceneNameEn starts empty, so callers set it.
 */
package com.cytavel.homepage.api.request

import com.cytavel.homepage.model.AcceptTaskRequestEntity
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**接受赏金任务*/
@ActionValue("homepage.mars.task.acceptTaskList")
class AcceptTaskRequest(
    var subSceneNameEn: String = "",
    val taskList: List<AcceptTaskRequestEntity>? = null,
    var channelId: String = "4",
    var sceneNameEn: String = "platform_points",//场景英文名
    val adCode: String? = LocationManager.getInstance().getCurrentAdCode(),//省市区区域编码
    val cityCode: String? = LocationManager.getInstance().getCurrentCityCode()//城市编码
) : BaseApiModel() {
    /**
     * OLD_SUB_SCENE_ENG_NAME equals the default subSceneNameEn of BountyListOldRequest.
     * NEW_SUB_SCENE_ENG_NAME is the same value without the trailing "1".
     */
    companion object {
        /**旧*/
        const val OLD_SUB_SCENE_ENG_NAME = "platform_points_apphp1"

        /**新*/
        const val NEW_SUB_SCENE_ENG_NAME = "platform_points_apphp"
    }
}
