package com.cytavel.magiccube.v2.data

/** A resolved template value, read as the type the reader needs (null when it is not one). */
class SafeMap(val value: Any?) {

    fun stringValue(): String? = when (value) {
        null -> null
        is Double -> if (value % 1.0 == 0.0 && !value.isInfinite()) value.toLong().toString() else value.toString()
        is Float -> if (value % 1f == 0f && !value.isInfinite()) value.toLong().toString() else value.toString()
        else -> value.toString()
    }

    fun longValue(): Long? = when (value) {
        is Number -> value.toLong()
        is String -> value.trim().toLongOrNull() ?: value.trim().toDoubleOrNull()?.toLong()
        else -> null
    }

    fun intValue(): Int? = longValue()?.toInt()

    fun doubleValue(): Double? = when (value) {
        is Number -> value.toDouble()
        is String -> value.trim().toDoubleOrNull()
        else -> null
    }

    fun boolValue(): Boolean? = when (value) {
        is Boolean -> value
        is Number -> value.toDouble() != 0.0
        is String -> when (value.trim().lowercase()) {
            "true", "1" -> true
            "false", "0", "", "null", "undefined" -> false
            else -> null
        }
        else -> null
    }

    fun listValue(): List<Any?>? = when (value) {
        is List<*> -> value
        is Array<*> -> value.toList()
        else -> null
    }

    fun mapValue(): Map<*, *>? = value as? Map<*, *>

    override fun toString(): String = "SafeMap($value)"
}
