package com.cytavel.hitch.business.im.transfer.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The pay order of a transfer: pay [amount] (fen) through the pay facade. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PaxTransferResult : Serializable {
    var guid: String = ""
    var amount: Int = 0
    /** The pay scene the cashier books the transfer under. */
    var chargeType: String = ""
    var supportHistoryPayChannel: Boolean = false
}
