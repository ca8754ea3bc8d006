/*
 * Stores the receiver as JSON under spKey, writing an empty string when the JSON is null; any
 * exception is returned as a failed Result.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.vehicle.wrapper.JsonWrapper

internal fun Any?.saveRecommendDestination(spKey: String) = kotlin.runCatching {
    HitchSPConfig.defaultSpHandle.putString(spKey, JsonWrapper.toJson(this) ?: "")
}
