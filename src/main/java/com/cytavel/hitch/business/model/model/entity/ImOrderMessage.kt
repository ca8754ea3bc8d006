package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The order card a user sends into the chat. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ImOrderMessage(
    time: String = "",
    beginAddr: ImAddress? = null,
    endAddr: ImAddress? = null,
    orderId: String = "",
    content: String = "",
    startTime: String = "",
    endTime: String = ""
) : Serializable {
    var planStartTime: String = time
    var startPosition: ImAddress? = beginAddr
    var endPosition: ImAddress? = endAddr
    var orderGuid: String = orderId
    var cardTitle: String = content
    var startPlanStartTime: String = startTime
    var endPlanStartTime: String = endTime
}
