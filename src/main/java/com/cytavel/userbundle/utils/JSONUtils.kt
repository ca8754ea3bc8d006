package com.cytavel.userbundle.utils

import com.google.gson.Gson

object JSONUtils {

    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    /** Null for a null or unreadable text. */
    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T? = try {
        if (json.isNullOrEmpty()) null else gson.fromJson(json, type)
    } catch (e: Exception) {
        null
    }
}
