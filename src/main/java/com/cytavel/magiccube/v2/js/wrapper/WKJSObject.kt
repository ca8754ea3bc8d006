package com.cytavel.magiccube.v2.js.wrapper

import org.json.JSONObject

/** An object value handed to the script engine. */
class WKJSObject(private val context: Any?, val json: JSONObject) {
    fun getContext(): Any? = context
}
