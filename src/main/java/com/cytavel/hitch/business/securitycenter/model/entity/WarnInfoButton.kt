package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A button of the safety warning page ([type] "no_need_help" closes it). */
@JsonIgnoreProperties(ignoreUnknown = true)
data class WarnInfoButton(
    var type: String = "",
    var label: String = ""
) : Serializable
