package com.cytavel.allpay.utils

object EmptyUtils {

    /** Null, an empty or blank text, or an empty collection, map or array. */
    @JvmStatic
    fun isEmpty(obj: Any?): Boolean = when (obj) {
        null -> true
        is CharSequence -> obj.isBlank()
        is Collection<*> -> obj.isEmpty()
        is Map<*, *> -> obj.isEmpty()
        is Array<*> -> obj.isEmpty()
        else -> false
    }

    @JvmStatic
    fun isNotEmpty(obj: Any?): Boolean = !isEmpty(obj)

    @JvmStatic
    fun nullToEmpty(text: String?): String = text ?: ""
}
