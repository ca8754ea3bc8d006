package com.cytavel.configcenterclient.abtest

/**
 * Condition "phoneSuffix", value a comma separated list of endings: holds when the user's phone
 * number ends with one of them.
 */
abstract class UserPhoneNumberSuffixConditionMatcher : ConditionMatcher("phoneSuffix") {

    abstract fun getPhoneNumber(): String?

    override fun match(value: String?): Boolean {
        if (value.isNullOrBlank()) return true
        val phone = getPhoneNumber()
        if (phone.isNullOrEmpty()) return false
        return value.split(",").map { it.trim() }.any { it.isNotEmpty() && phone.endsWith(it) }
    }
}
