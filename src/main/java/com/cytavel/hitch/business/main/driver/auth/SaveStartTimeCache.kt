/*
 * Serializes an object to JSON and stores it under a key in the default preference handle.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.vehicle.wrapper.JsonWrapper

/**
 * runCatching returns any thrown exception as a failed Result.
 */
suspend fun saveStartTimeCache(key: String, bean: Any): Result<SPHandle> = runCatching {
    val handle = HitchSPConfig.defaultSpHandle
    val value = JsonWrapper.toJson(bean) ?: ""
    handle.putString(key, value)
    handle
}
