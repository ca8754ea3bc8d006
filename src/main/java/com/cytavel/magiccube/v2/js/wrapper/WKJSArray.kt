package com.cytavel.magiccube.v2.js.wrapper

import org.json.JSONArray

/** Arguments / values handed to the script engine: a list built by pushing, from [context]. */
class WKJSArray(private val context: Any?, source: JSONArray? = null) {
    val values: MutableList<Any?> = mutableListOf()

    init {
        if (source != null) for (i in 0 until source.length()) values.add(source.opt(i))
    }

    fun getContext(): Any? = context

    fun push(value: Any?): WKJSArray = apply { values.add(value) }

    fun pushInt(value: Int): WKJSArray = apply { values.add(value) }
}
