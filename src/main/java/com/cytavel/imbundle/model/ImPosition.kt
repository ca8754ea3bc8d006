package com.cytavel.imbundle.model

import java.io.Serializable

/** A place named in an IM card. */
class ImPosition : Serializable {
    var lat: String? = null
    var lon: String? = null
    var shortAddr: String? = null
    var longAddr: String? = null
    var cityCode: String? = null
    var cityName: String? = null
}
