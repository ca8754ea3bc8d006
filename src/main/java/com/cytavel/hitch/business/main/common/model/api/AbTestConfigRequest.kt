package com.cytavel.hitch.business.main.common.model.api

import com.cytavel.networking.http.core.ActionValue

/** The user's AB switches of the hitch pages (key to value). */
@ActionValue("hitch.common.abTestConfig")
class AbTestConfigRequest {
    var cityCode: String = ""
}
