package com.cytavel.middle.poi_bundle.event

import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import java.io.Serializable

/** Posted (EventBus) when a search gave a result: the result, the caller's parameters, and whether from the map. */
class PoiResultEvent {
    var searchResult: SearchResultItem? = null
    var serializableParam: Serializable? = null
    var fromMap: Boolean = false
}
