package com.cytavel.hitch.business.main.common.config

import com.cytavel.hitch.business.config.HitchSPConfig
import org.json.JSONArray

/**
 * Lists the config centre hands the hitch pages: the H5 addresses trusted with the app's bridge
 * and the H5 addresses worth caching. Kept as JSON arrays in the hitch preferences; empty until the
 * config centre delivers them.
 */
object HitchConfigCenter {

    private const val KEY_H5_WHITE_LIST = "hitch_config_center_h5_white_list"
    private const val KEY_WEB_CACHE_LIST = "hitch_config_center_web_cache_list"

    fun getH5WhiteList(): List<String> = read(KEY_H5_WHITE_LIST)

    fun getWebCacheList(): List<String> = read(KEY_WEB_CACHE_LIST)

    /** Keeps the lists the config centre delivered. */
    fun update(h5WhiteList: List<String>, webCacheList: List<String>) {
        HitchSPConfig.defaultSpHandle.putString(KEY_H5_WHITE_LIST, JSONArray(h5WhiteList).toString())
        HitchSPConfig.defaultSpHandle.putString(KEY_WEB_CACHE_LIST, JSONArray(webCacheList).toString())
    }

    private fun read(key: String): List<String> {
        val json = HitchSPConfig.defaultSpHandle.getString(key, "")
        if (json.isNullOrEmpty()) return emptyList()
        return try {
            val array = JSONArray(json)
            (0 until array.length()).map { array.optString(it) }
        } catch (e: Exception) {
            emptyList()
        }
    }
}
