package com.cytavel.hitch.business.model.driver.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** What a driver may do next in the auth flow ([permit]) and why. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PermitResult : Serializable {
    var permit: Int = 0
    var reason: String = ""
}
