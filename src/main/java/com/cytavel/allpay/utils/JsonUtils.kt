package com.cytavel.allpay.utils

import com.google.gson.Gson
import com.google.gson.JsonParser

object JsonUtils {
    private val gson = Gson()

    /** [obj] as JSON; a text is taken as JSON already. Null gives "". */
    @JvmStatic
    fun toJson(obj: Any?): String = when (obj) {
        null -> ""
        is String -> obj
        else -> gson.toJson(obj)
    }

    /** A JSON array of [cls] objects; null when [json] is no array. */
    @JvmStatic
    fun <T> fromJsonList(json: String?, cls: Class<T>): List<T>? {
        if (json.isNullOrBlank()) return null
        val element = JsonParser.parseString(json)
        if (!element.isJsonArray) return null
        return element.asJsonArray.map { gson.fromJson(it, cls) }
    }
}
