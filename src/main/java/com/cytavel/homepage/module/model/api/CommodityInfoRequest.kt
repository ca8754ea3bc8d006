package com.cytavel.homepage.module.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Goods of a commodity strip ([moduleKey]) for the user's city and place. */
@ActionValue("homepage.commodity.info")
class CommodityInfoRequest(
    var moduleKey: String
) : BaseApiModel() {
    var cityCode: String = ""
    var adCode: String = ""
    var lat: String = ""
    var lnt: String = ""
}
