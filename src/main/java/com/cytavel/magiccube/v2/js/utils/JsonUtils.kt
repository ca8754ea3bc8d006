package com.cytavel.magiccube.v2.js.utils

import org.json.JSONArray
import org.json.JSONObject

/** Turns Kotlin maps / lists and fastjson values into org.json ones for the script engine. */
object JsonUtils {
    private fun wrap(value: Any?): Any? = when (value) {
        null -> JSONObject.NULL
        is Map<*, *> -> mapToJson(value)
        is List<*> -> listToJson(value)
        is Array<*> -> listToJson(value.toList())
        else -> value
    }

    @JvmStatic
    fun mapToJson(map: Map<*, *>): JSONObject {
        val json = JSONObject()
        map.forEach { (k, v) -> if (k != null) json.put(k.toString(), wrap(v)) }
        return json
    }

    @JvmStatic
    fun listToJson(list: List<*>): JSONArray {
        val json = JSONArray()
        list.forEach { json.put(wrap(it)) }
        return json
    }

    @JvmStatic
    fun fastJsonObjectToJson(obj: com.alibaba.fastjson.JSONObject): JSONObject = mapToJson(obj)

    @JvmStatic
    fun fastJsonArrayToJson(array: com.alibaba.fastjson.JSONArray): JSONArray = listToJson(array)
}
