package com.cytavel.hitch.business.model.history.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A page of the passenger's past trips; [hasMore] when an older page follows. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerHistoryOrderList : Serializable {
    var list: List<PassengerHistoryOrderListInfo> = emptyList()
    var hasMore: Boolean = false
}
