package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The passenger's commute helper card. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerCommuterAssistantModel : Serializable {
    var title: String = ""
    var subTitle: String = ""
    var commuterAssistantItemModelAList: List<OffPathItemMode>? = null
}
