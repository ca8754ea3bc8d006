package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A picked place with its sub places, for analytics. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UbtFatherPoiData(
    var name: String = "",
    var poiId: String = "",
    var lat: String = "",
    var lon: String = ""
) : Serializable {
    var subPois: List<UbtPoiSearchData>? = null
}
