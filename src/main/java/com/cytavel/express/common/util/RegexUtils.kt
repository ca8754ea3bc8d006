package com.cytavel.express.common.util

object RegexUtils {
    private val nonDigits = Regex("\\D")

    /** The digits of [text] only ("+86 138-0013" -> "861380013"). */
    fun keepDigits(text: String): String = text.replace(nonDigits, "")
}
