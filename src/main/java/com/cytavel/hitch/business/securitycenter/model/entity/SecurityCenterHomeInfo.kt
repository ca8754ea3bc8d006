package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** What the safety centre home shows: the column, lessons, settings and tips. */
@JsonIgnoreProperties(ignoreUnknown = true)
class SecurityCenterHomeInfo : Serializable {
    var column: SecurityCenterColumn? = null
    var lessons: SecurityCenterLessons? = null
    var settings: SecurityCenterSettings? = null
    var tips: List<SecurityCenterTip>? = null
}
