package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A common place's home and company addresses. */
@JsonIgnoreProperties(ignoreUnknown = true)
class OffPathAddressInfo : Serializable {
    var homeAddress: HitchRouteAddr? = null
    var companyAddress: HitchRouteAddr? = null
    var lon: String? = null
    var lat: String? = null
    var cityCode: String? = null
    var cityName: String? = null
    var shortAddr: String? = null
    var longAddr: String? = null
    var poiId: String? = null
}
