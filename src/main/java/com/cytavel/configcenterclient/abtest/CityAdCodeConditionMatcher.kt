package com.cytavel.configcenterclient.abtest

/**
 * Condition "cityAdCode", value a comma separated list of city or district codes: holds when the
 * current city code or ad code is one of them.
 */
abstract class CityAdCodeConditionMatcher : ConditionMatcher("cityAdCode") {

    abstract fun getCityCode(): String?

    abstract fun getAdCode(): String?

    override fun match(value: String?): Boolean {
        if (value.isNullOrBlank()) return true
        val codes = value.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        return codes.contains(getCityCode()) || codes.contains(getAdCode())
    }
}
