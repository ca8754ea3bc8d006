package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A picked place, for analytics. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UbtPoiSearchData(
    var name: String = "",
    var poiId: String = "",
    var lat: String = "",
    var lon: String = ""
) : Serializable
