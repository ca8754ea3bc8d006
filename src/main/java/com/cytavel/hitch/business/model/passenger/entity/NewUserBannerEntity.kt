package com.cytavel.hitch.business.model.passenger.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The banner of new passengers. */
@JsonIgnoreProperties(ignoreUnknown = true)
class NewUserBannerEntity : Serializable {
    var newUser: Boolean = false
    var pictureUrl: String? = null
}
