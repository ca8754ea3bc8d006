package com.cytavel.userbundle.business.login.accountexception.loginProblems.model

/**
 * One row of the "trouble logging in" list; url names the screen the row opens.
 */
data class ProblemInfo(
    val problem: String,
    val desc: String,
    val url: String
)
