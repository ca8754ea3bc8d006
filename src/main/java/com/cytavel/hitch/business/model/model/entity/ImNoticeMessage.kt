package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A notice card in the chat. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ImNoticeMessage : Serializable {
    var mainTitle: String = ""
    var subTitle: String = ""
}
