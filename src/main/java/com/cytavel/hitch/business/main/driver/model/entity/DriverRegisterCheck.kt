package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** See DriverRegisterCheckRequest. */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverRegisterCheck : Serializable {
    var canRegister: Boolean = true
    var needRealName: Boolean = false
    var reregister: DriverReregisterCheckResult? = null
}
