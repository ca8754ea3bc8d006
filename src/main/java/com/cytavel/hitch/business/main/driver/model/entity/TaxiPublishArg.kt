package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

/** A trip handed to the taxi publish page (as its publish_params JSON): both ends and the ad source. */
class TaxiPublishArg : Serializable {
    var startAddr: EcoAddrInfo? = null
    var endAddr: EcoAddrInfo? = null
    var adSource: String = ""
}
