package com.cytavel.balance.utils

object RegexUtils {

    private val AMOUNT = Regex("^(\\d+(\\.\\d{0,2})?)?$")

    /**
     * An amount as typed: digits with at most two decimals; an empty text (nothing typed yet)
     * counts as one too.
     */
    @JvmStatic
    fun isNumber(text: String?): Boolean = text != null && AMOUNT.matches(text)
}
