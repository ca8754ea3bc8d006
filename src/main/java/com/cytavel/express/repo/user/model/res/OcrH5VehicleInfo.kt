package com.cytavel.express.repo.user.model.res

import java.io.Serializable

/** The fields read from a vehicle licence, as the driver-auth H5 page takes them. Dates are timestamps (ms). */
class OcrH5VehicleInfo : Serializable {
    var plateNum: String? = null
    var model: String? = null
    var owner: String? = null
    var address: String? = null
    var useCharacter: String? = null
    var vin: String? = null
    var engineNum: String? = null
    var registerDate: Long? = null
    var issueDate: Long? = null
    var vehicleType: String? = null

    companion object {
        fun convert(response: OcrVehicleLicenceResponse): OcrH5VehicleInfo = OcrH5VehicleInfo().also {
            it.plateNum = response.plateNum
            it.model = response.model
            it.owner = response.owner
            it.address = response.address
            it.useCharacter = response.useCharacter
            it.vin = response.vin
            it.engineNum = response.engineNum
            it.registerDate = response.registerDate
            it.issueDate = response.issueDate
            it.vehicleType = response.vehicleType
        }
    }
}
