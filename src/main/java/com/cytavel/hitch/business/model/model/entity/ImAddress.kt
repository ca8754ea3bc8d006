package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A place in a chat card (order, invitation, location). */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ImAddress(
    var lon: String? = "",
    var lat: String? = "",
    var shortAddr: String? = "",
    var cityCode: String? = "",
    var cityName: String? = "",
    var adCode: String? = ""
) : Serializable
