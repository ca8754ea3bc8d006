package com.cytavel.userbundle.business.securitypsw.model.entity

/**
 * How a security password fails the rules (6 to 12 letters and digits, both kinds present).
 */
enum class SecurityPSWMatchStatus {
    SUCCESS,
    LENGTH_ERROR,
    CONTENT_ERROR,
    NUM_LETTERS_ERROR
}
