package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A money transfer record in the chat; the amount is in fen. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchImTransferMessage : Serializable {
    var transferAmount: Long = 0
    var transferRemarks: String = ""
    var transferGuid: String = ""
}
