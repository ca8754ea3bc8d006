package com.cytavel.hitch.business.model.cancel.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The other party asks to cancel [orderGuid] without a fee. */
@JsonIgnoreProperties(ignoreUnknown = true)
class SponsorBlameInfo : Serializable {
    var orderGuid: String = ""
    var title: String = ""
    var content: String = ""
}
