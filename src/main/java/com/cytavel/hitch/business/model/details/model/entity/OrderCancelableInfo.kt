package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** Whether the order can still be cancelled, with the texts. */
@JsonIgnoreProperties(ignoreUnknown = true)
class OrderCancelableInfo : Serializable {
    var mainTitle: String? = null
    var subTitle: String? = null
}
