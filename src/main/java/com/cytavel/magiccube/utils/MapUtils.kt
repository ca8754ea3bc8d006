package com.cytavel.magiccube.utils

object MapUtils {
    /**
     * Puts [value] under a dotted [path] ("order.price.text"), making the maps on the way that
     * are missing; a part that holds something other than a map is replaced by one.
     */
    @JvmStatic
    fun setValue(map: MutableMap<String, Any?>, path: String, value: Any?) {
        val keys = path.split(".")
        var current = map
        for (i in 0 until keys.size - 1) {
            @Suppress("UNCHECKED_CAST")
            val next = current[keys[i]] as? MutableMap<String, Any?> ?: HashMap<String, Any?>().also { current[keys[i]] = it }
            current = next
        }
        current[keys.last()] = value
    }

    /** Reads a dotted [path]; list items by number ("items.0.name"). */
    @JvmStatic
    fun getValue(root: Any?, path: String): Any? {
        var current: Any? = root
        for (key in path.split(".")) {
            val node = current
            current = when (node) {
                is Map<*, *> -> node[key]
                is List<*> -> key.toIntOrNull()?.let { node.getOrNull(it) }
                else -> return null
            }
        }
        return current
    }
}
