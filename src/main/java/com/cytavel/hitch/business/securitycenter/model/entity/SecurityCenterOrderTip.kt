package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A tip of an order's safety page. */
@JsonIgnoreProperties(ignoreUnknown = true)
class SecurityCenterOrderTip : Serializable {
    var icon: String? = null
    var msg: String? = null
}
