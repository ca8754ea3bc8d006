package com.cytavel.gateway

import com.cytavel.gateway.enviroment.BackendSetting
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.Fetcher
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Hands out the gateway client of each business type ([com.cytavel.gateway.enviroment.BizTypeEnum]). Each gateway's
 * host is `<backend>/<bizType>`, the backend being the one [BackendSetting] names.
 */
class FetchManager private constructor() {

    private val fetchers = ConcurrentHashMap<String, Fetcher>()

    /** The base URL of the gateway of [bizType]. */
    fun getHost(bizType: String): String = BackendSetting.url() + "/" + bizType

    /**
     * The gateway client of [bizType]; with timeouts (seconds) a client of its own that waits that long.
     */
    @JvmOverloads
    fun getFetcher(bizType: String, connectTimeout: Long = 0, readTimeout: Long = 0): Fetcher {
        if (connectTimeout <= 0 && readTimeout <= 0) {
            val host = getHost(bizType)
            val cached = fetchers[bizType]
            if (cached != null && cached.baseUrl == host && cached.client === Fetch.okHttpClient()) return cached
            return Fetcher(host, Fetch.okHttpClient()).also { fetchers[bizType] = it }
        }
        val builder = Fetch.okHttpClient().newBuilder()
        if (connectTimeout > 0) builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
        if (readTimeout > 0) builder.readTimeout(readTimeout, TimeUnit.SECONDS)
        return Fetcher(getHost(bizType), builder.build())
    }

    companion object {
        private val INSTANCE = FetchManager()

        @JvmStatic
        fun getInstance(): FetchManager = INSTANCE
    }
}
