/*
 * Copies the view model's current location field by field into a new search-history entry, then
 * selects it with an empty name and false, unlike loadCurrentLocationAddress, which passes the
 * short address and true.
 */
package com.cytavel.hitch.business.seek

import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

internal suspend fun DriverSeekOrderFilterCard.selectLocationAddress() {
    val address = getViewModelOf().locationListener.value
    val hisAddress = SearchHisInfo().also {
        it.name = address?.shortAddress
        it.address = address?.longAddress
        // Coordinates arrive as strings; absent or unparsable values become 0.0.
        it.lat = address?.lat?.toDoubleOrNull() ?: 0.0
        it.lng = address?.lon?.toDoubleOrNull() ?: 0.0
        it.cityCode = address?.cityCode
        it.cityName = address?.cityName
        it.adCode = address?.adCode
        it.recommend = address?.recommend ?: false
        it.poiId = address?.poiId
        it.addrType = address?.addrType ?: -1
    }
    selectAddress("", hisAddress, false)
}
