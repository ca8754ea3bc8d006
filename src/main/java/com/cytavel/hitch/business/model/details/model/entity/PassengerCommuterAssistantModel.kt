package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The passenger's commute helper card. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerCommuterAssistantModel : Serializable {
    var title: String = ""
    var subTitle: String = ""
    var commuterAssistantItemModelAList: List<CommuterAssistantItemModel>? = null
    /** The id of the passenger's saved commute route; empty when none is saved yet. */
    var journeyLineId: String? = null
}
