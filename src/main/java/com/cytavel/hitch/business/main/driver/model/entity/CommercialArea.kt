package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnore
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A place (business area or POI) that passengers start from, with how many wait there. */
@JsonIgnoreProperties(ignoreUnknown = true)
class CommercialArea : Serializable {
    var poiName: String? = null
    var adCode: String? = null
    var adName: String? = null
    var count: Int = 0

    /** The district the place lies in, set by the page that lists it (not part of the answer). */
    @JsonIgnore
    @Transient
    var nearbyPassengers: DriverDiscoverInCity.NearbyPassengers? = null
}
