/*
 * Writes a value as JSON under the given key in the default preference handle, returning any
 * thrown exception inside the Result.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.vehicle.wrapper.JsonWrapper

internal fun saveRecommendDestinationCache(key: String, value: Any?): Result<SPHandle> {
    return runCatching {
        HitchSPConfig.defaultSpHandle.apply { putString(key, JsonWrapper.toJson(value)?:"") }
    }
}
