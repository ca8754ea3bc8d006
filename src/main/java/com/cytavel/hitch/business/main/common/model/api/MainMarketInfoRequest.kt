package com.cytavel.hitch.business.main.common.model.api

import com.cytavel.networking.http.core.ActionValue

/** The operation config (announcements, banners, corner marks) of a hitch home page. */
@ActionValue("hitch.market.mainPageOperationConfig")
class MainMarketInfoRequest {
    var userGuid: String = ""
    var type: Int = 0
    var businessType: Int = 0
    var entryType: Int = 0
}
