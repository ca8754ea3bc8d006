package com.cytavel.networking.http.core

/**
 * Tells the gateway client who is signed in; the app supplies it through [Config.authInfoProvider].
 */
interface AuthInfoProvider {
    fun getAppKey(): String?

    fun getToken(): String?

    fun getUserId(): String?
}
