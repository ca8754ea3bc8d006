package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The time settings of the passenger publish page: rush hours, blocked times and the time picker. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchCommonTimeConfig : Serializable {
    var morningRushTimeConfig: MorningRushTimeConfig? = null
    var disablePublishJourneyTimeConfig: DisablePublishJourneyTimeConfig? = null
    var timeComponentConfig: TimeComponentConfig? = null
}
