package com.cytavel.userbundle.business.wallet.withhold.model.entity

import java.io.Serializable

/**
 * An auto-debit agreement of the user: its scene ([type], e.g. "RIDE", "CAR", "RIDECARD_MONTHLY"),
 * name and description, whether it is on ([status] 1), the channels it can be signed in, and the
 * page that manages it (for auto-renewals and the membership).
 */
class Withhold : Serializable {
    var type: String = ""
    var name: String? = null
    var desc: String? = null
    var status: Int = 0
    var canSignChannelList: List<String>? = null
    var redirectUrl: String? = null

    fun isOpen(): Boolean = status == 1
}
