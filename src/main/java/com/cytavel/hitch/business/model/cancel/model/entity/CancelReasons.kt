package com.cytavel.hitch.business.model.cancel.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The cancel reasons offered to the user, with the title and the refund message. */
@JsonIgnoreProperties(ignoreUnknown = true)
class CancelReasons : Serializable {
    var cancelReasonTitle: String = ""
    var refundMsg: String = ""
    var list: List<CancleReason> = emptyList()
    /** How often the page asks the user to keep the order before cancelling. */
    var retainTimes: Int = 0
}
