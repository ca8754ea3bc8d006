package com.cytavel.magiccube.v2.js

/** The script engine of one card: its template's script, with the card's data as `data`. */
interface IJsEngine {
    /** Runs a script or `{{ expression }}` and gives its value as text (null when it failed). */
    fun evaluate(script: String?): String?

    /** Calls a function the card's script defines; null when it failed. */
    fun callFunction(name: String, params: List<Any?>): Any?

    /** Puts [data] in the script as `data`. */
    fun updateData(data: Map<String, Any?>?)

    fun release()
}
