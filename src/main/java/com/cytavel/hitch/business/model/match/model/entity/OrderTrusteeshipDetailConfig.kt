package com.cytavel.hitch.business.model.match.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** Whether the driver's trip is in order trusteeship ([type] 1). */
@JsonIgnoreProperties(ignoreUnknown = true)
class OrderTrusteeshipDetailConfig : Serializable {
    var type: Int = 0
    var condition: com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition? = null
}
