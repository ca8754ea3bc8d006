package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The pooling recommendation of an order. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PoolOrderRecommendInfo : Serializable {
    var title: String? = null
    var subTitle: String? = null
    var list: List<RecommendPoolOrder>? = null
}
