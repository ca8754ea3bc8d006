package com.cytavel.user.service.services.localcity.model

import java.io.Serializable

/** The city the user is in: its codes, name and the point it was located at (coordinates as text). */
data class LocalCityInfo(
    var cityCode: String? = null,
    var cityName: String? = null,
    var adCode: String? = null,
    var latitude: String? = null,
    var longitude: String? = null
) : Serializable
