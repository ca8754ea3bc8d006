/*
 * Wraps the chosen destination in a last-address cache and stores it as JSON in the default shared
 * preferences. It is stored under the driver's last end-address key.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplNew
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.vehicle.wrapper.JsonWrapper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HitchDriverAuthSuccessFragmentNew.saveRecommendDestination(address: HitchRouteAddress) {
    // The key is computed before switching dispatchers, so only serialization and the write run on
    // IO.
    HitchDriverSuccessPresenterImplNew.LastAddressCache().apply { this.address = address }.let { addressCache ->
        val key = HitchSPConfig.driverLastEndAddressKey()
        // Persist the cache as JSON off the main thread
        withContext(Dispatchers.IO) {
            runCatching {
                // runCatching swallows any serialization or write failure, so callers never see an
                // exception; a null JSON result is written as an empty string.
                HitchSPConfig.defaultSpHandle.putString(key, JsonWrapper.toJson(addressCache) ?: "")
            }
        }
    }
}
