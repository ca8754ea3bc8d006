/*
 * Builds the local-life goods module request. It sends both the chosen and the real city code
 * alongside adCode and coordinates, and each of these defaults to an empty string.
 */
package com.cytavel.homepage.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("homepage.local.life.grid.goods.module")
class MLifeRequest(var chosenCityCode: String? = "", var realCityCode: String? = "", var adCode: String? = "", var lon: String? = "", var lat: String? = "") : BaseApiModel()
