/*
 * Saves the driver's last end address to shared preferences as JSON, wrapped in a LastAddressCache
 * and written on the IO dispatcher.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HitchDriverSuccessPresenterImplNew.saveEndAddressCache(
    address: HitchRouteAddress
) {
    // Wraps the address, so the stored JSON is the cache object rather than the bare address.
    val lastAddressCache = HitchDriverSuccessPresenterImplNew.LastAddressCache().apply {
        this.address = address
    }
    val key = HitchSPConfig.driverLastEndAddressKey()
    // Persist the cache as JSON off the main thread; failures are swallowed
    withContext(Dispatchers.IO) {
        runCatching {
            // A null from toJson writes an empty string under the key, replacing any earlier
            // value.
            HitchSPConfig.defaultSpHandle.putString(key, JsonWrapper.toJson(lastAddressCache) ?: "")
        }
    }
}
