package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.utils.MapUtils
import com.cytavel.magiccube.v2.configs.Constants
import com.cytavel.magiccube.v2.template.Grammar

/** The card's data: the map the caller gave, read by `${a.b}` fields. */
open class Data(private var data: HashMap<String, Any?>?) {

    constructor(data: Map<String, Any?>?) : this(data?.let { HashMap(it) })

    fun originData(): Any? = data

    fun originHashMapData(): HashMap<String, Any?>? = data

    /** Replaces the data with [map] (e.g. what an http template fetched). */
    fun resetData(map: Map<String, Any?>) {
        data = HashMap(map)
    }

    /** Value of a field template `${a.b.c}` (list items by number). */
    open fun parseFieldTemplate(template: String): SafeMap {
        val field = Grammar.extractField(template)
        if (field.isBlank()) return Constants.emptySafeMap()
        return SafeMap(MapUtils.getValue(data, field))
    }

    /**
     * Puts a countdown's state under "countdown": the time left in ms and, for counting type
     * "time", its hours, minutes and seconds as two digits; for "second" the whole seconds.
     */
    fun bindCountDownData(countingType: String, interval: Long) {
        val target = data ?: HashMap<String, Any?>().also { data = it }
        val left = if (interval < 0) 0 else interval
        val state = HashMap<String, Any?>()
        state["millis"] = left
        state["finished"] = left == 0L
        when (countingType) {
            "second" -> state["seconds"] = (left / 1000).toString()
            else -> {
                val totalSeconds = left / 1000
                state["days"] = (totalSeconds / 86400).toString()
                state["hours"] = "%02d".format(totalSeconds / 3600 % 24)
                state["minutes"] = "%02d".format(totalSeconds / 60 % 60)
                state["seconds"] = "%02d".format(totalSeconds % 60)
            }
        }
        target["countdown"] = state
    }
}
