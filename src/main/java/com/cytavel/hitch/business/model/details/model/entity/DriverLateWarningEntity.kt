package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The warning a driver sees when late. */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverLateWarningEntity : Serializable {
    var title: String = ""
    var subTitle: String = ""
}
