package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The countdown and texts of the dialog that keeps a passenger from leaving an unpaid order. */
@JsonIgnoreProperties(ignoreUnknown = true)
class CancelCountDownRsp : Serializable {
    var detailTitle: DetailTitle? = null
    var buttons: List<ButtonInfo>? = null
    var imgUrl: String? = null
    /** Width over height of the image. */
    var ratio: Int? = null
}
