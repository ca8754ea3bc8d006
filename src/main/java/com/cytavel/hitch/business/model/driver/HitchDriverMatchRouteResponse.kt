package com.cytavel.hitch.business.model.driver

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The routes a driver can pick for matching. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverMatchRouteResponse : Serializable {
    var paths: List<Path>? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Path : Serializable {
        var routeKey: String? = null
        var distance: String? = null
        var strategy: String? = null
        /** Driving time as text ("1小时20分"). */
        var duration: String? = null
        /** Traffic lights on the route; null when unknown. */
        var trafficLights: Int? = null
        var chosen: Boolean = false
    }
}
