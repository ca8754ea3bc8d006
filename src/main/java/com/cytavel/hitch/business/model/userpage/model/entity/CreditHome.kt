package com.cytavel.hitch.business.model.userpage.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The user's trust score. */
@JsonIgnoreProperties(ignoreUnknown = true)
class CreditHome : Serializable {
    var creditScore: Double = 0.0
    var lastUpdateTime: String? = null
    var remind: String = ""
    var pop: Boolean = false
    var url: String = ""
}
