package com.cytavel.configcenterclient.abtest

/**
 * Condition "appVersionRange", value "min-max" (either side may be empty): holds when the app's
 * version lies in the range, both ends included.
 */
abstract class AppVersionRangeConditionMatcher : ConditionMatcher("appVersionRange") {

    abstract fun getAppVersion(): String?

    override fun match(value: String?): Boolean {
        if (value.isNullOrBlank()) return true
        val version = getAppVersion() ?: return false
        val parts = value.split("-", limit = 2)
        val min = parts.getOrNull(0)?.trim().orEmpty()
        val max = parts.getOrNull(1)?.trim().orEmpty()
        if (min.isNotEmpty() && compareVersion(version, min) < 0) return false
        if (max.isNotEmpty() && compareVersion(version, max) > 0) return false
        return true
    }

    companion object {
        /** Compares dotted versions number by number; missing parts count as 0. */
        fun compareVersion(a: String, b: String): Int {
            val x = a.split(".").map { it.trim().toIntOrNull() ?: 0 }
            val y = b.split(".").map { it.trim().toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(x.size, y.size)) {
                val c = (x.getOrNull(i) ?: 0).compareTo(y.getOrNull(i) ?: 0)
                if (c != 0) return c
            }
            return 0
        }
    }
}
