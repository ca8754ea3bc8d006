package com.cytavel.hitch.business.model.report.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A journey whose route is recorded; [needQuickReport] uploads more often. */
@JsonIgnoreProperties(ignoreUnknown = true)
class RecordJourneyInfo : Serializable {
    var paxJourneyId: String = ""
    var orderType: Int = 0
    var productType: Int = 0
    var needQuickReport: Boolean = false
}
