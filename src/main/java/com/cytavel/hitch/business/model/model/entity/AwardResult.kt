package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The driver's order reward activity and its stages. */
@JsonIgnoreProperties(ignoreUnknown = true)
class AwardResult : Serializable {
    var status: Int? = null
    var response: Activity? = null
    var awardNodeList: List<AwardNode> = emptyList()

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Activity : Serializable {
        var activityGuid: String? = null
        var activityTitle: String? = null
        var acceptTaskImageUrlV2: String? = null
        var timeRemaining: Long? = null
        var startTime: Long? = null
        var completedOrderNum: Int? = null
    }

    /** A stage: reached at [awardIndex] orders; [awardStatus] -1 not open, 0 not reached, 1 to take, 2 taken. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class AwardNode : Serializable {
        var awardId: String? = null
        var awardIndex: Int? = null
        var awardStatus: Int? = null
        var awardAmount: Int? = null
        var stageNo: Int? = null
    }
}
