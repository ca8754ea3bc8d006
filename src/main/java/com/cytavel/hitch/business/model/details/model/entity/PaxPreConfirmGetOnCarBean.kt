package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The passenger's confirm-on-board dialog. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PaxPreConfirmGetOnCarBean : Serializable {
    var detailTitle: DetailTitle? = null
    var countDown: Int? = null
    /** true: the passenger confirms getting on in a dialog first. */
    var popBoolean: Boolean? = null
}
