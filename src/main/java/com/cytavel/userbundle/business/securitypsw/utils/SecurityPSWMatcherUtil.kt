package com.cytavel.userbundle.business.securitypsw.utils

import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus

object SecurityPSWMatcherUtil {

    const val MIN_LENGTH = 6
    const val MAX_LENGTH = 12

    private val LETTERS_AND_DIGITS = Regex("^[A-Za-z0-9]+$")
    private val HAS_LETTER = Regex("[A-Za-z]")
    private val HAS_DIGIT = Regex("[0-9]")

    /** Checks [psw] against the rules, the length first. */
    @JvmStatic
    fun mathPSW(psw: String?): SecurityPSWMatchStatus {
        val text = psw ?: ""
        return when {
            text.length !in MIN_LENGTH..MAX_LENGTH -> SecurityPSWMatchStatus.LENGTH_ERROR
            !LETTERS_AND_DIGITS.matches(text) -> SecurityPSWMatchStatus.CONTENT_ERROR
            !HAS_LETTER.containsMatchIn(text) || !HAS_DIGIT.containsMatchIn(text) -> SecurityPSWMatchStatus.NUM_LETTERS_ERROR
            else -> SecurityPSWMatchStatus.SUCCESS
        }
    }
}
