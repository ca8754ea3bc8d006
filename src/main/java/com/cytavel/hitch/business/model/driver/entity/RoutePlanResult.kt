package com.cytavel.hitch.business.model.driver.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A planned route, by its key. */
@JsonIgnoreProperties(ignoreUnknown = true)
class RoutePlanResult : Serializable {
    var uuid: String = ""
}
