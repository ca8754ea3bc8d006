package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The cities where the express service is open. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressOpenCities : Serializable {
    var openCities: List<CityInfo>? = null
}
