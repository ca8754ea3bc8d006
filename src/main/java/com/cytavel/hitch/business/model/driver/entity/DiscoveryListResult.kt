package com.cytavel.hitch.business.model.driver.entity

import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** Where passengers are waiting: near the driver and across cities. */
@JsonIgnoreProperties(ignoreUnknown = true)
class DiscoveryListResult : Serializable {
    var nearbyPassengers: HitchDiscoveryInfo? = null
    var citywidePassengers: HitchDiscoveryInfo? = null
}
