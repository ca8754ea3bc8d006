package com.cytavel.hitch.business.seek

import com.cytavel.common.ext.convertToSearchHis

internal suspend fun DriverSeekOrderFilterCard.loadCurrentLocationAddress() {
    val address = getViewModelOf().locationListener.value
    // Before any location arrives, the label is empty and the history entry is null.
    val shortAddress = address?.shortAddress.orEmpty()
    val hisAddress = address?.convertToSearchHis()
    selectAddress(shortAddress, hisAddress, true)
}
