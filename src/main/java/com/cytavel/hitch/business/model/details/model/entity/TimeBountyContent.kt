package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The on-time reward of a delivery. */
@JsonIgnoreProperties(ignoreUnknown = true)
class TimeBountyContent : Serializable {
    var bountyIcon: String? = null
    var onTimeBountyTips: ArrayList<TimeBountyTips>? = null
}
