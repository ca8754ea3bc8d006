package com.cytavel.hitch.business.model.userpage.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** Whether the user follows the WeChat account and has notices on; [type] 1 passenger, 2 driver. */
@ActionValue("hitch.common.wechatNoticeStatus")
class WechatNoticeStatusRequest : HitchApiModel() {
    var type: Int = 1
}
