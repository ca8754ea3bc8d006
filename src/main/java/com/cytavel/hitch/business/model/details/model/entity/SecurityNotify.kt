package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The safety tips a detail page rotates. */
@JsonIgnoreProperties(ignoreUnknown = true)
class SecurityNotify : Serializable {
    var securityTips: List<String> = emptyList()
    /** Milliseconds between tips. */
    var intervalTime: Int = 3000
    var soundIndex: Int? = null
}
