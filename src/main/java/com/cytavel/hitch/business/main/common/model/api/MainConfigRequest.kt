package com.cytavel.hitch.business.main.common.model.api

import com.cytavel.networking.http.core.ActionValue

/** The hitch main configuration (intervals, limits, banners, filter set-ups) of the user's city. */
@ActionValue("hitch.common.mainConfig")
class MainConfigRequest {
    var cityCode: String = ""
    var adCode: String = ""
}
