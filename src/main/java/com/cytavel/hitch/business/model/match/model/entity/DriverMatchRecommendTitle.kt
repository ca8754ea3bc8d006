package com.cytavel.hitch.business.model.match.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The title row above the recommended orders. */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverMatchRecommendTitle : Serializable {
    var title: String? = null
    var subTitle: String? = null
}
