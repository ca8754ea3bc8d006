package com.cytavel.networking.http.core

import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * What the app gives the gateway client at start ([Fetch.init]).
 * Request encryption and the dynamic key are switched by [encrypt] and [dynamicCrypto]; the backend stand-in of this
 * project reads plain JSON, so the client keeps these flags but sends plain bodies.
 */
class Config {
    var authInfoProvider: AuthInfoProvider? = null
    var cacheControl: Boolean = true
    var systemCode: String? = null
    var sysTag: String? = null
    var encrypt: Boolean = false
    var release: Boolean = true
    var netClientListener: HttpCallListener? = null
    var interceptors: List<Interceptor> = emptyList()
    var okHttpClient: OkHttpClient? = null
    var dynamicCrypto: Boolean = false
    var secretKeyUrl: String? = null
}
