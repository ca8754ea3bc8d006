package com.cytavel.express.repo.user.model.res

import java.io.Serializable

/** The fields read from a driving licence or identity card. Dates are timestamps (ms). */
class OcrInfo : Serializable {
    var name: String? = null
    var sex: String? = null
    var address: String? = null
    var number: String? = null
    var vehicleType: String? = null
    var validStartDate: Long? = null
    var validEndDate: Long? = null
    var issueDate: Long? = null

    companion object {
        fun convert(response: OcrGetResponse): OcrInfo = OcrInfo().also {
            it.name = response.name
            it.sex = response.sex
            it.address = response.address
            it.number = response.number
            it.vehicleType = response.vehicleType
            it.validStartDate = response.validStartDate
            it.validEndDate = response.validEndDate
            it.issueDate = response.issueDate
        }
    }
}
