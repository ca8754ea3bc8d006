package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The morning rush: recommended intervals and earliest start times (minutes). */
@JsonIgnoreProperties(ignoreUnknown = true)
class MorningRushTimeConfig : Serializable {
    var hasMorningRush: Boolean? = null
    var contentText: String? = null
    var innerMorningRushRecommendInterval: Int? = null
    var crossMorningRushRecommendInterval: Int? = null
    var innerCityEarliestStartTime: Int? = null
    var crossCityEarliestStartTime: Int? = null
    var paxConfig: PaxConfig? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class PaxConfig : Serializable {
        var innerRecoStartPlanStartTimeInterval: Int? = null
        var crossRecoStartPlanStartTimeInterval: Int? = null
    }
}
