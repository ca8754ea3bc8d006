/*
 * Stores a given moment as the driver's last start time, building the cache object and saving it
 * off the main thread.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.hitch.business.config.HitchSPConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

suspend fun HitchDriverAuthSuccessFragmentV1.writeStartTimeCache(date: DateTime) {
    val cache =
        HitchDriverSuccessPresenterImplV1.LastStartTimeCache().also {
            // Epoch milliseconds as a decimal string; for example, 1,000 ms after the epoch
            // becomes "1000".
            it.startTime = date.millis.toString()
        }
    val key = HitchSPConfig.driverLastStartTimeKey()
    withContext(Dispatchers.IO) {
        saveStartTimeCache(key, cache)
    }
}
