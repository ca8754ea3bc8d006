package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** What the passenger gets back when a carpool fails. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PoolUnSuccessInfo : Serializable {
    var text: String? = null
    var price: Int = 0
}
