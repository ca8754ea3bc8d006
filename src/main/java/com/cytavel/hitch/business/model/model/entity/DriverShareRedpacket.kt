package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The red packet a driver can share after a trip. */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverShareRedpacket : Serializable {
    var shareImageUrl: String? = null
    var activityLink: String? = null
}
