/*
 * Request model whose area and city codes default to empty strings rather than the current
 * location.
 */
package com.cytavel.homepage.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.homepage.getWeather")
class WeatherRequest(val adCode:String? = "",val cityCode:String?="") : BaseApiModel()
