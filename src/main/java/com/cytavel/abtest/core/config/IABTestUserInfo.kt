package com.cytavel.abtest.core.config

/**
 * Who the user is, read each time an experiment is fetched.
 */
interface IABTestUserInfo {
    fun getUserId(): String?
    fun getPhone(): String?
}
