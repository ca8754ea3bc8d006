package com.cytavel.hitch.business.model.match.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A recommended order shown in the driver's list after the matches. */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverMatchRecommendOrderInfo : Serializable {
    var orderInfo: DriverMatchOrderInfo? = null
    var recommendReason: String? = null
}
