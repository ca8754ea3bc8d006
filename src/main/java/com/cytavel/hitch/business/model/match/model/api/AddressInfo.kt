package com.cytavel.hitch.business.model.match.model.api

import java.io.Serializable

/** A point with its city. */
data class AddressInfo(
    var lon: String? = null,
    var lat: String? = null,
    var cityCode: String? = null
) : Serializable
