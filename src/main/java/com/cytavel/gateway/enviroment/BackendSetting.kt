package com.cytavel.gateway.enviroment

import java.net.URI

/**
 * The one setting that says where the app's servers are. Every gateway, API and H5 host that the code names is
 * reached at this address instead (scheme, host and port replaced; path and query kept), so that no run or test
 * leaves this machine. The start command and the tests set it through the system property [PROPERTY] (the backend
 * stand-in does so when it starts); unset, it is this machine's loopback address on [DEFAULT_PORT].
 * The long-lived TCP push connection goes to [PUSH_PROPERTY] (`host:port`), by default loopback on [DEFAULT_PUSH_PORT].
 */
object BackendSetting {

    const val PROPERTY = "app.backend.url"
    const val DEFAULT_PORT = 18080
    const val PUSH_PROPERTY = "app.push.address"
    const val DEFAULT_PUSH_PORT = 18081

    /** The backend's base address, e.g. `http://127.0.0.1:18080`, without a trailing slash. */
    @JvmStatic
    fun url(): String {
        val value = System.getProperty(PROPERTY)
        return (if (value.isNullOrBlank()) "http://127.0.0.1:$DEFAULT_PORT" else value).trimEnd('/')
    }

    /**
     * [named] as reached through this setting: the same path and query on the backend's address. A blank value stays
     * as it is; a value without a scheme and host is taken as a path.
     */
    @JvmStatic
    fun resolve(named: String?): String {
        if (named.isNullOrBlank()) return named ?: ""
        val uri = try {
            URI(named.trim())
        } catch (e: Exception) {
            return url() + "/" + named.trim().trimStart('/')
        }
        val rest = StringBuilder()
        rest.append(uri.rawPath ?: "")
        if (uri.rawQuery != null) rest.append('?').append(uri.rawQuery)
        if (uri.rawFragment != null) rest.append('#').append(uri.rawFragment)
        if (rest.isNotEmpty() && rest[0] != '/') rest.insert(0, '/')
        return url() + rest
    }

    /** Host of the TCP push server. */
    @JvmStatic
    fun pushHost(): String = pushAddress().substringBeforeLast(':')

    /** Port of the TCP push server. */
    @JvmStatic
    fun pushPort(): Int = pushAddress().substringAfterLast(':').toIntOrNull() ?: DEFAULT_PUSH_PORT

    private fun pushAddress(): String {
        val value = System.getProperty(PUSH_PROPERTY)
        return if (value.isNullOrBlank() || !value.contains(':')) "127.0.0.1:$DEFAULT_PUSH_PORT" else value.trim()
    }
}
