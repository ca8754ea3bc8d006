package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The driver's certificate shown on the safety page. */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverCertEntity : Serializable {
    var icon: String? = null
    var title: String? = null
}
