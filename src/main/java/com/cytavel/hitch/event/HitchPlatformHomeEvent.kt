package com.cytavel.hitch.event

import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

/** The platform home's start address changed: the new address and whether it was picked on the map. */
class HitchPlatformHomeEvent {
    private var searchHisInfo: SearchHisInfo? = null
    private var fromMap: Boolean = false

    fun setSearchHisInfo(info: SearchHisInfo?) {
        searchHisInfo = info
    }

    fun getSearchHisInfo(): SearchHisInfo? = searchHisInfo

    fun setFromMap(fromMap: Boolean) {
        this.fromMap = fromMap
    }

    fun isFromMap(): Boolean = fromMap

    /** The address as picked in a list (not on the map). */
    fun updateAddress(info: SearchHisInfo?) {
        searchHisInfo = info
        fromMap = false
    }
}
