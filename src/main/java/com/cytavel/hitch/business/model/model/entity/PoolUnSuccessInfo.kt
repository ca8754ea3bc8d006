package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** What the passenger gets back when a carpool fails. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PoolUnSuccessInfo : Serializable {
    var text: String? = null
    var price: Int = 0
    /** The passenger's fee, in fen, when the trip is not pooled. */
    var paxFee: Int = 0
    /** The coupon discount, in fen, on that fee. */
    var discount: Int = 0
}
