package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A tag of the passenger's trip requirements, and whether it is picked. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchTripRequireItem(
    var content: String? = "",
    var checked: Boolean = false
) : Serializable
