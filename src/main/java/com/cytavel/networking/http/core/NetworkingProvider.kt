package com.cytavel.networking.http.core

/**
 * Describes a client of its own ([Fetch.createRetrofit], [Fetch.build]): the base URL and, optionally, its own crypto
 * settings.
 */
abstract class NetworkingProvider {

    abstract fun url(): String

    /** Called when a connectivity test of this client's host fails. */
    open fun onTestFailed() {}

    /** null: the client follows the app's [Config]. */
    open fun customCryptoConfig(): CryptoConfig? = null

    class CryptoConfig {
        var isEnabled: Boolean = true
        var encrypt: Boolean = false
    }
}
