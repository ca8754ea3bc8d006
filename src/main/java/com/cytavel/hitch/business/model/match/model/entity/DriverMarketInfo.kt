package com.cytavel.hitch.business.model.match.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A marketing badge of an order for the driver. */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverMarketInfo : Serializable {
    var title: String? = null
    var icon: String? = null
}
