package com.cytavel.hitch.business.model.complain.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A payment recovery of an order: its state ([currStatus] 10 in progress) and texts. */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverPaymentRecoverEntity : Serializable {
    var paxOrderGuid: String = ""
    var currStatus: Int = 0
    var title: String? = null
    var content: String? = null
    /** Fen. */
    var amount: Int = 0
    var buttonText: String? = null
    var jumpUrl: String? = null
}
