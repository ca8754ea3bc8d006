package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * Passengers waiting in the driver's own city (action hitch.driver.discover, crossCity 0): the total, the hot places and,
 * by district, the places passengers start from.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverDiscoverInCity : Serializable {
    var total: Int = 0
    var hotPassengers: HotPassengers? = null
    var nearbyPassengers: List<NearbyPassengers>? = null

    /** The places with the most passengers in the city. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class HotPassengers : Serializable {
        var total: Int = 0
        var itemList: List<CommercialArea>? = null
    }

    /** One district and the places in it. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class NearbyPassengers : Serializable {
        var adName: String? = null
        var adCode: String? = null
        var total: Int = 0
        var itemList: List<CommercialArea>? = null
    }
}
