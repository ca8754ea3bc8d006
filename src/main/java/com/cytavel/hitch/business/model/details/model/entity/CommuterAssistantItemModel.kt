package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * A row of the passenger's commute helper card: [itemType] 1 the home and company places
 * ([offPathArray]), 2 the commute days ([commuterDay]), 3 the time to work, 4 the time home
 * ([detailString]).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CommuterAssistantItemModel : Serializable {
    var itemType: Int = 0
    var itemTitleString: String = ""
    var detailString: String = ""
    var commuterDay: ArrayList<Int>? = null
    var offPathArray: List<OffPath>? = null

    /** One place of the card: [offPathType] "1" home, "2" company. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class OffPath : Serializable {
        var offPathType: String = ""
        var title: String = ""
        var icon: String = ""
    }
}
