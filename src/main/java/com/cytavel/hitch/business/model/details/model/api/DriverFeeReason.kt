package com.cytavel.hitch.business.model.details.model.api

import java.io.Serializable

/** Why the driver's fee is what it is; [finish] when the trip is over. */
class DriverFeeReason : Serializable {
    var finish: Boolean = false
    var reason: String? = null
}
