package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** What the driver must confirm when handing over goods. */
@JsonIgnoreProperties(ignoreUnknown = true)
class GoodsReceiveAfterDetailConfig : Serializable {
    var title: String? = null
    var content: String? = null
    var showPhotoEntry: Boolean = false
}
