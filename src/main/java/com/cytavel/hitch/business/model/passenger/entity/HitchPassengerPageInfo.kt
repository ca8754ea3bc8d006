package com.cytavel.hitch.business.model.passenger.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The passenger's profile page. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPassengerPageInfo : Serializable {
    var userId: String? = null
    var userName: String? = null
    var imgUrl: String? = null
    var followFlag: Int? = null
}
