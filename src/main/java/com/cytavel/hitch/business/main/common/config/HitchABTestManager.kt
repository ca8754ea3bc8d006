package com.cytavel.hitch.business.main.common.config

import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.model.api.AbTestConfigRequest
import com.cytavel.hitch.utils.getLocationCityCode
import com.cytavel.networking.http.core.await
import org.json.JSONObject

/**
 * The user's AB switches of the hitch pages, as the server last sent them (kept in the hitch
 * preferences, so they hold from the previous start until the next fetch). An unknown key is off.
 */
object HitchABTestManager {

    /** Fetches the switches and keeps them; a failed fetch keeps the previous ones. */
    suspend fun fetchAbTestConfig() {
        val response = HitchConfigNet.service.getAbTestConfig(AbTestConfigRequest().apply {
            cityCode = getLocationCityCode()
        }).await(catchError = true)
        if (response.isSuccess) {
            HitchSp.getDataSp().hitchABTestConfig = JSONObject(response.data ?: emptyMap<String, Any?>()).toString()
        }
    }

    /** Whether the switch is on: true, 1, "1" or "true". */
    fun isEnabled(key: String): Boolean = when (val value = getExperimentValue(key)) {
        is Boolean -> value
        is Number -> value.toInt() == 1
        is String -> value == "1" || value.equals("true", ignoreCase = true)
        else -> false
    }

    /** The value of the switch, an empty text when it is not set (callers read text switches as they are). */
    fun getExperimentValue(key: String): Any {
        val json = HitchSp.getDataSp().hitchABTestConfig
        if (json.isEmpty()) return ""
        return try {
            JSONObject(json).opt(key)?.takeIf { it != JSONObject.NULL } ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
