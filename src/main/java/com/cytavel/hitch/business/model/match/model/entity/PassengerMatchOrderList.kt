package com.cytavel.hitch.business.model.match.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A page of drivers matching the passenger's order. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerMatchOrderList : Serializable {
    var list: ArrayList<PassengerMatchOrderInfo>? = null
    var hasExceedMaxFreLineLimit: Boolean = false
    var hasAddedFreLine: Boolean = false
}
