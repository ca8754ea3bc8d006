package com.cytavel.hitch.business.model.driver.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The driver's profile page. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverPageInfo : Serializable {
    var userId: String? = null
    var userName: String? = null
    var imgUrl: String? = null
    var orderGuid: String? = null
    var role: Int? = null
    var followFlag: Int? = null
    var showName: Int? = null
}
