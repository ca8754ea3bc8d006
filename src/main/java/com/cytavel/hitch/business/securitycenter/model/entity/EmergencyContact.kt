package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** An emergency contact. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class EmergencyContact(
    var name: String? = null,
    var phone: String? = null
) : Serializable
