/*
 * Converts one Kotlin or JSON value into a QuickJS value and pushes it onto a WKJSArray, wrapping
 * arrays and objects in new wrappers bound to the array's own context. Lists, maps and fastjson
 * values first go through JsonUtils into org.json form before they are wrapped.
 */
package com.cytavel.magiccube.v2.js.utils

import com.cytavel.magiccube.v2.js.wrapper.WKJSArray
import com.cytavel.magiccube.v2.js.wrapper.WKJSObject
import com.quickjs.JSValue
import org.json.JSONArray
import org.json.JSONObject

//JS工具
object JSUtils {
    //data 赋予 jsArray
    fun appendValue(jsArray: WKJSArray, data: Any?) {
        // A null pushes JS null, but a value of any type not matched below is skipped, so the
        // array can end up shorter than its input list.
        when (data) {
            null -> {
                val jsValue = JSValue.NULL()
                jsArray.push(jsValue)
            }
            is Int -> {
                jsArray.pushInt(data)
            }
            is Double -> {
                jsArray.push(data)
            }
            is Boolean -> {
                jsArray.push(data)
            }
            is Float -> {
                // A Float is pushed as its Double widening, so 1.5f arrives in JS as 1.5.
                jsArray.push(data.toDouble())
            }
            is String -> {
                jsArray.push(data)
            }
            is JSONArray -> {
                jsArray.push(WKJSArray(jsArray.getContext(), data))
            }
            is JSONObject -> {
                jsArray.push(WKJSObject(jsArray.getContext(), data))
            }
            is List<*> -> {
                jsArray.push(WKJSArray(jsArray.getContext(), JsonUtils.listToJson(data)))
            }
            is Map<*, *> -> {
                jsArray.push(WKJSObject(jsArray.getContext(), JsonUtils.mapToJson(data)))
            }
            is com.alibaba.fastjson.JSONObject -> {
                jsArray.push(WKJSObject(jsArray.getContext(), JsonUtils.fastJsonObjectToJson(data)))
            }
            is com.alibaba.fastjson.JSONArray -> {
                jsArray.push(WKJSArray(jsArray.getContext(), JsonUtils.fastJsonArrayToJson(data)))
            }
            else -> {
                return
            }
        }
    }
}
