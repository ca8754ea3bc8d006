package com.cytavel.hitch.business.model.userpage.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** Turns the WeChat notices on ([activeStatus] 1) or off. */
@ActionValue("hitch.common.updateWechatNoticeStatus")
class UpdateWechatNoticeStatusRequest : HitchApiModel() {
    var type: Int = 1
    var activeStatus: Int = 0
}
