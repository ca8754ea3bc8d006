package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The operation entries of a finished journey page. */
@JsonIgnoreProperties(ignoreUnknown = true)
class OperationJourneyData : Serializable {
    var operationConfigList: List<OperationConfig>? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class OperationConfig : Serializable {
        var content: String? = null
        var iconUrl: String? = null
        var link: String? = null
    }
}
