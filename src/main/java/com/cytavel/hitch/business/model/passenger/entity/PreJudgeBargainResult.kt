package com.cytavel.hitch.business.model.passenger.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** Whether bargaining is possible. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PreJudgeBargainResult : Serializable {
    var canBargain: Boolean = false
}
