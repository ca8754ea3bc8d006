package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * The passengers going to one city: its name, code and spelling (lists sort by it), their number and, by district
 * of the city, how many.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CityWidePassengers : Serializable, Comparable<CityWidePassengers> {
    var cityName: String? = null
    var cityCode: String? = null
    var citySpell: String = ""
    var total: Int = 0
    var itemList: List<District>? = null

    override fun compareTo(other: CityWidePassengers): Int = citySpell.compareTo(other.citySpell, ignoreCase = true)

    @JsonIgnoreProperties(ignoreUnknown = true)
    class District : Serializable {
        var adName: String? = null
        var adCode: String? = null
        var count: Int = 0
    }
}
