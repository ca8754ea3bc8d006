/*
 * Builds the deprecated "homepage.newblood.task" request, which carries location codes,
 * coordinates and a channel. Its deprecation note says this module will no longer be configured.
 */
package com.cytavel.homepage.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("homepage.newblood.task")
@Deprecated("此模块不会再配置")
class GetCustomTaskRequest(val adCode: String?, val cityCode: String?, var lnt: String?, var lat: String?,
                           var channelId: String = "4") : BaseApiModel() {
    /**
     * These scene names are compile-time constants, and nothing in this class reads them.
     */
    companion object {
        const val SCENE_ENG_NAME = "platform_bikeRideCard"
        const val SUB_SCENE_ENG_NAME = "platform_bikeRideCard_app"
    }
}
