/*
 * Saves the driver's last start address the same way as the end address, but under the
 * start-address key.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HitchDriverSuccessPresenterImplNew.saveStartAddressCache(
    address: HitchRouteAddress
) {
    // Stores the wrapper object, not the address itself, so the saved JSON has the cache's shape.
    val lastAddressCache = HitchDriverSuccessPresenterImplNew.LastAddressCache().apply {
        this.address = address
    }
    // The key is read before switching to the IO dispatcher.
    val key = HitchSPConfig.driverLastStartAddressKey()
    // Persist the cache as JSON off the main thread; failures are swallowed
    withContext(Dispatchers.IO) {
        runCatching {
            // If toJson returns null, an empty string is written, replacing any earlier value.
            HitchSPConfig.defaultSpHandle.putString(key, JsonWrapper.toJson(lastAddressCache) ?: "")
        }
    }
}
