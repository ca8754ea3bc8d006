package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * Passengers going to other cities (action hitch.driver.discover, crossCity 1): the total, the cities recommended to
 * the driver and, by destination city, the passengers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverDiscoverAcrossCity : Serializable {
    var total: Int = 0
    var recommendCity: List<RecommendCity>? = null
    var citywidePassengers: MutableList<CityWidePassengers>? = null

    /** A recommended destination city; [type] says why it is recommended. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class RecommendCity : Serializable {
        var cityName: String? = null
        var cityCode: String? = null
        var total: Int = 0
        var type: Int = 0
    }
}
