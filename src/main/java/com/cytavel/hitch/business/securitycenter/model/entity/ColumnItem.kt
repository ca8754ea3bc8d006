package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ColumnItem : Serializable {
    var title: String? = null
    var subHeader: String? = null
    var imageUrl: String? = null
    var url: String? = null
}
