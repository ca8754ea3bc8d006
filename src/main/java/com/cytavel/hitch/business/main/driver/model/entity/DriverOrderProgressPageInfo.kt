package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The driver's trips in progress and the passenger order recommended for one of them. */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverOrderProgressPageInfo : Serializable {
    var list: List<HitchDriverOrderInProgressInfo>? = null
    var recommendOrder: ReCommendPaxOrder? = null
}
