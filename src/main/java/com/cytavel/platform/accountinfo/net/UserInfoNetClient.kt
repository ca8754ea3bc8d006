package com.cytavel.platform.accountinfo.net

/**
 * The account-info gateway: its host, which NetTask sets from the platform gateway once the
 * networking is up.
 */
object UserInfoNetClient {

    @Volatile
    var host: String? = null
        private set

    fun initEnv(host: String?) {
        this.host = host
    }
}
