package com.cytavel.hitch.business.main.common.model.api

import com.cytavel.networking.http.core.ActionValue

/** Which of the grey switches [keys] are open for the user in the city. */
@ActionValue("hitch.common.greyConfig")
class GreyConfigRequest {
    var keys: List<String> = emptyList()
    var cityCode: String = ""
}
