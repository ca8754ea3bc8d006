package com.cytavel.hitch.business.model.match.model.entity

import java.io.Serializable

/** Whether order trusteeship is open in the driver's city, with the mark and the explanation the publish page shows. */
class OrderTrusteeshipGrey : Serializable {
    var open: Boolean = false
    var cornerMark: String? = null
    var bubble: String? = null
}
