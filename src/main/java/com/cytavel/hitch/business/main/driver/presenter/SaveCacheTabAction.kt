/*
 * Saves a value as JSON under its key through HitchSPConfig's default handle; a null JSON result
 * is stored as an empty string, and any thrown error is caught into the returned Result.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.vehicle.wrapper.JsonWrapper

class SaveCacheTabAction<T>(private val key: String, private val value: T?) {

    suspend fun execute() = runCatching {
        HitchSPConfig.defaultSpHandle.putString(key, JsonWrapper.toJson(value).orEmpty())
    }
}
