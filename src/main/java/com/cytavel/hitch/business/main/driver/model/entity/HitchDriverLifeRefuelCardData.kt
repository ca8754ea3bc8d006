package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * The refuel card of the driver home (action hitch.driver.lifeRefuelCard): the nearest gas station and the links to
 * its page and to the list of stations; [isAuth] tells whether the driver already allowed the fuel partner
 * ([supplierType]) to know them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchDriverLifeRefuelCardData(
    var gasId: String = "",
    var gasName: String? = null,
    var distance: String? = null,
    var price: String? = null,
    var isAuth: Boolean = false,
    var supplierType: Int = 0,
    var oilStationDetailUrl: String = "",
    var oilStationListUrl: String = ""
) : Serializable
