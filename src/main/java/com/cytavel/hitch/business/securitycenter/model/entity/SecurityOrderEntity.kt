package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** An order shown on the safety page ([status] the order state). */
@JsonIgnoreProperties(ignoreUnknown = true)
class SecurityOrderEntity : Serializable {
    var orderGuid: String = ""
    var header: String? = null
    var status: Int = 0
    var startCityCode: String? = null
    var startCityName: String? = null
    var startShortAddr: String? = null
    var endCityCode: String? = null
    var endCityName: String? = null
    var endShortAddr: String? = null
    var planStartTime: String? = null
    var needPayBlamed: Boolean = false
}
