package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A common place entry: [offPathType] 1 home, 2 company, 3 another common route, more others. */
@JsonIgnoreProperties(ignoreUnknown = true)
class OffPathItemMode : Serializable {
    var offPathType: Int = 0
    var title: String = ""
    var tag: String = ""
    var icon: String = ""
    var addressInfo: OffPathAddressInfo? = null
}
