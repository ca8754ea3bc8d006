package com.cytavel.routerprotocol.service.homepage.homedialog

import com.google.gson.Gson

/** Turns a pop-up's untyped payload (as Gson read it) into a typed model. */
object DataParseUtil {
    private val gson = Gson()

    /** Null when there is no data or it does not fit [clazz]. */
    @JvmStatic
    fun <T> parseData(data: Any?, clazz: Class<T>): T? {
        if (data == null) return null
        if (clazz.isInstance(data)) return clazz.cast(data)
        return try {
            val json = data as? String ?: gson.toJson(data)
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }
}
