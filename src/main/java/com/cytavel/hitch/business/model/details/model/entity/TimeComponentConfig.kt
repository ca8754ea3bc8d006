package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The time picker of the publish page, with a city's own settings. */
@JsonIgnoreProperties(ignoreUnknown = true)
class TimeComponentConfig : Serializable {
    var mainTitle: String? = null
    var cityPersonalizedConfig: CityPersonalizedConfig? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class CityPersonalizedConfig : Serializable {
        /** Minutes after now. */
        var defaultStartTime: Int? = null
        var defaultWaitingTime: Int? = null
        var waitingTimeStepSize: Int? = null
        var maxWaitingTime: Int? = null
        /** How many days ahead a passenger may publish. */
        var paxPublishMaxDay: Int? = null
        /** Whether the time picker opens by itself (null: it may). */
        var popComponent: Boolean? = null
        /** Whether start and end lie in the same city. */
        var sameCity: Boolean? = null
    }
}
