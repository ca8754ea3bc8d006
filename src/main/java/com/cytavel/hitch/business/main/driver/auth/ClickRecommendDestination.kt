/*
 * Saves a chosen recommended destination as the driver's last end address, wrapped in the
 * presenter's cache type, on the IO dispatcher.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun clickRecommendDestination(
    fragment: HitchDriverAuthSuccessFragmentV1,
    address: HitchRouteAddress
) {
    val cache = HitchDriverSuccessPresenterImplV1.LastAddressCache().apply {
        this.address = address
    }
    fragment.presenter
    val key = HitchSPConfig.driverLastEndAddressKey()
    // Suspends until the preference write finishes; the returned Result is not inspected here.
    withContext(Dispatchers.IO){
        saveRecommendDestinationCache(key, cache)
    }
}
