package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The wallet page's modules for the city the user looks at (cityCode/adCode) and the one they
 * are in (origin*).
 */
@ActionValue("user.wallet.dsl")
class ModuleDslRequest : BaseApiModel() {
    var cityCode: String? = null
    var adCode: String? = null
    var originCityCode: String? = null
    var originAdCode: String? = null
}
