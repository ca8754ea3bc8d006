/*
 * Saves the driver's chosen start time as a JSON cache in the default shared preferences, under
 * the driver's last start-time key.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplNew
import com.cytavel.vehicle.wrapper.JsonWrapper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.joda.time.DateTime

internal suspend fun HitchDriverAuthSuccessFragmentNew.saveStartTime(startTime: DateTime) {
    // The time is kept as epoch milliseconds in decimal text, e.g. 1970-01-01T00:00:01Z becomes
    // "1000".
    HitchDriverSuccessPresenterImplNew.LastStartTimeCache().apply { this.startTime = startTime.millis.toString() }.let { startTimeCache ->
        val key = HitchSPConfig.driverLastStartTimeKey()
        // Persist the cache as JSON off the main thread
        withContext(Dispatchers.IO) {
            runCatching {
                // Failures are swallowed by runCatching, and a null JSON result stores an empty
                // string.
                HitchSPConfig.defaultSpHandle.putString(key, JsonWrapper.toJson(startTimeCache) ?: "")
            }
        }
    }
}
