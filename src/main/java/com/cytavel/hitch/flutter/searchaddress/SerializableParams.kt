/*
 * Serializable holder of the search context that SearchPublishEventBus reads back from
 * PoiResultEvent; the int codes default to 0 and the times to null.
 */
package com.cytavel.hitch.flutter.searchaddress

import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import java.io.Serializable

class SerializableParams : Serializable {
    var businessType: Int = 0
    var searchType: Int = 0
    var startAddr: SearchHisInfo? = null
    var sourceType: Int = 0
    var startTime: Long? = null
    var endTime: Long? = null
    var pubMode: Int = 0
}
