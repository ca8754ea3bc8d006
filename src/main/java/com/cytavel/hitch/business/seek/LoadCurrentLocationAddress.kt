/*
 * Selects the view model's current location as address, empty name and null entry when absent.
 */
package com.cytavel.hitch.business.seek


internal suspend fun DriverSeekOrderFilterCard.loadCurrentLocationAddress() {
    val address = getViewModelOf().locationListener.value
    val shortAddress = address?.shortAddress.orEmpty()
    val hisAddress = address?.toSearchHisInfo()
    selectAddress(shortAddress, hisAddress, true)
}
