package com.cytavel.hitch.business.main.driver.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** Destinations recommended to a driver starting from a city (action hitch.driver.recommendDestinations). */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverRecommendDestinations : Serializable {
    var list: List<HitchRouteAddr>? = null
}
