package com.cytavel.hitch.business.main.passenger.model.entity

import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The places the passenger home suggests for the search page to offer before anything is typed. */
@JsonIgnoreProperties(ignoreUnknown = true)
class AddressRecommendInfo : Serializable {
    /** The tip above the suggestions (e.g. why they are suggested). */
    var title: String? = null
    var recommendList: List<SearchHisInfo>? = null
}
