package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A city: its code and name. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CityInfo(
    var cityCode: String? = "",
    var cityName: String? = "",
    var cityFullName: String? = ""
) : Serializable {
    var displayInfo: String? = null
}
