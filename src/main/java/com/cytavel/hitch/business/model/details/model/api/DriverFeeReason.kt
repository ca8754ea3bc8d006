package com.cytavel.hitch.business.model.details.model.api

import java.io.Serializable

/** One line on why the driver's fee is what it is ([sentence]); [finish] when that condition is met. */
class DriverFeeReason : Serializable {
    var finish: Boolean = false
    var sentence: String? = null
}
