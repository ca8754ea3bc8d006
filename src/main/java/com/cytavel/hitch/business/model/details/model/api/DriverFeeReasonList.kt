package com.cytavel.hitch.business.model.details.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The driver's fee of a trip ([fee], yuan) with the lines that explain it and the note beside it ([rightDesc]). */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverFeeReasonList : Serializable {
    var reasons: ArrayList<DriverFeeReason> = arrayListOf()
    var fee: String = ""
    var rightDesc: String = ""
}
