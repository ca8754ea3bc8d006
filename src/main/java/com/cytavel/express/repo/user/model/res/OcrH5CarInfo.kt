package com.cytavel.express.repo.user.model.res

import java.io.Serializable

/** The fields read from a photo of the car, as the driver-auth H5 page takes them. */
class OcrH5CarInfo : Serializable {
    var type: String? = null
    var num: String? = null
    var color: String? = null
    var brand: String? = null
    var serial: String? = null

    companion object {
        fun convert(response: OcrCarResponse): OcrH5CarInfo = OcrH5CarInfo().also {
            it.type = response.type
            it.num = response.num
            it.color = response.color
            it.brand = response.brand
            it.serial = response.serial
        }
    }
}
