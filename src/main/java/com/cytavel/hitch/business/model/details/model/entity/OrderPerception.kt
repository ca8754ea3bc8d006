package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** What the passenger's detail page tells along the way: waist bar notes, the rule bar, reminders. */
@JsonIgnoreProperties(ignoreUnknown = true)
class OrderPerception : Serializable {
    var waistBar: List<PerceptionItem?>? = null
    var ruleBar: List<PerceptionItem>? = null
    var perceptionItems: List<PerceptionItem>? = null
    var extraPerceptionItems: List<PerceptionItem>? = null
}

/** One note: its text pieces, how long it stays (seconds) and what a tap on it opens. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PerceptionItem : Serializable {
    var content: List<PassengerOrderDetail.Content>? = null
    var validTime: Int? = null
    var linkUrl: String? = null
    var extra: PerceptionExtra? = null
}

@JsonIgnoreProperties(ignoreUnknown = true)
class PerceptionExtra : Serializable {
    var orderGuid: String = ""
    var userType: Int = 1
}
