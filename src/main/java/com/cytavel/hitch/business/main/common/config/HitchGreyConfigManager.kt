package com.cytavel.hitch.business.main.common.config

import android.content.Context
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.model.api.GreyConfigRequest
import com.cytavel.networking.http.core.await

/**
 * The grey (gradual roll-out) switches of the hitch pages. Fetched switches are kept in the hitch
 * preferences per user; a switch never fetched is closed.
 */
object HitchGreyConfigManager {

    private fun key(name: String) = HitchSPConfig.userScopeKey("hitch_grey_$name")

    /** Fetches the switches for the city and keeps each one; answers them (empty when the fetch fails). */
    suspend fun fetchGreyConfig(keys: List<String>, cityCode: String?): Map<String, Boolean> {
        val response = HitchConfigNet.service.getGreyConfig(GreyConfigRequest().apply {
            this.keys = keys
            this.cityCode = cityCode ?: ""
        }).await(catchError = true)
        val result = response.data?.takeIf { response.isSuccess } ?: return HashMap()
        val handle = HitchSPConfig.defaultSpHandle
        result.forEach { (name, open) -> handle.putBoolean(key(name), open) }
        return HashMap(result)
    }

    /** Whether the switch was open at the last fetch. */
    fun isGreyOpen(context: Context, name: String): Boolean =
        HitchSPConfig.getCreateSpHandle(context).getBoolean(key(name), false)
}
