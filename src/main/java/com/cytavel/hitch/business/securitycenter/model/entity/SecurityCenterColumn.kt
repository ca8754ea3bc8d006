package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A section of the safety centre with its items. */
@JsonIgnoreProperties(ignoreUnknown = true)
class SecurityCenterColumn : Serializable {
    var title: String? = null
    var moreFlag: Boolean = false
    var moreUrl: String? = null
    var columnItems: List<ColumnItem>? = null
}
