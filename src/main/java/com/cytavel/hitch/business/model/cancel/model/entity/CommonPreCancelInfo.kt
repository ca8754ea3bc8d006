package com.cytavel.hitch.business.model.cancel.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** What the cancel page says before the user confirms: the tips of the "are you sure" step. */
@JsonIgnoreProperties(ignoreUnknown = true)
class CommonPreCancelInfo : Serializable {
    var makeSureCancelTips: CancelTipsEntity? = null
}
