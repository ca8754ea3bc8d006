package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The guarantees and tips of an order. */
@JsonIgnoreProperties(ignoreUnknown = true)
class SafeGuaranteeEntity : Serializable {
    var guaranteeTitle: String? = null
    var safeTipTitle: String? = null
    var guaranteeItem: List<GuaranteeItem>? = null
    var safeTips: List<String>? = null
}
