package com.cytavel.imbundle.model

import java.io.Serializable

/** Prices of a journey in an IM card, in fen. */
class ImPriceInfo : Serializable {
    /** What the passenger pays. */
    var paxPayPrice: Long? = null
    /** The driver's total. */
    var totalFee: Long? = null
}
