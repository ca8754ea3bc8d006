package com.cytavel.hitch.business.im.chat.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The driver's trip card a passenger receives in the chat. Times are epoch ms, 0 when not set. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ImDriverJourneyInfoMessage : Serializable {
    var driverJourneyGuid: String = ""
    var driverUserId: String = ""
    var orderStatus: Int = 0
    var planStartTime: Long = 0L
    var startPlanStartTime: Long = 0L
    var endPlanStartTime: Long = 0L
    var hitchPercent: String = ""
    var distance: String? = null
    var endDistance: String? = null
    var startPosition: com.cytavel.hitch.business.model.model.entity.ImAddress? = null
    var endPosition: com.cytavel.hitch.business.model.model.entity.ImAddress? = null

    val startShortAddr: String get() = startPosition?.shortAddr.orEmpty()
    val endShortAddr: String get() = endPosition?.shortAddr.orEmpty()
}
