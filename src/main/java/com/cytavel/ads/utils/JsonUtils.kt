/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): JSON with Gson.
 */
package com.cytavel.ads.utils

import com.google.gson.Gson

object JsonUtils {

    private val gson = Gson()

    /** [obj] as JSON; null for null or what cannot be written. */
    @JvmStatic
    fun toJson(obj: Any?): String? = if (obj == null) null else try {
        gson.toJson(obj)
    } catch (e: Exception) {
        null
    }

    /** [json] read as [clazz]; null for empty or unreadable JSON. */
    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = if (json.isNullOrEmpty()) null else try {
        gson.fromJson(json, clazz)
    } catch (e: Exception) {
        null
    }
}
