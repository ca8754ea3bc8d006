package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

/** A place as the taxi publish page takes it (coordinates as text). */
class EcoAddrInfo : Serializable {
    var lon: String = ""
    var lat: String = ""
    var poiId: String = ""
    var shortAddr: String = ""
    var cityCode: String = ""
    var cityName: String = ""
}
