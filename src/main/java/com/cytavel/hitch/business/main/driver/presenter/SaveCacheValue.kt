/*
 * Saves value as JSON under key in the default preferences, storing an empty string when the JSON
 * is null; runCatching returns any thrown error as a failed Result.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.vehicle.wrapper.JsonWrapper

internal suspend fun saveCacheValue(key: String, value: Any?) = runCatching {
    HitchSPConfig.defaultSpHandle.putString(key, JsonWrapper.toJson(value) ?: "")
}
