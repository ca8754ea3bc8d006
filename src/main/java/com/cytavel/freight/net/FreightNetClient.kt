/*
 * Builds Retrofit service implementations from the FetchManager fetcher named "hitch".
 */
package com.cytavel.freight.net

import com.cytavel.freight.net.model.response.DeliverService
import com.cytavel.gateway.FetchManager

/**
 * 请求获取工厂
 */
object FreightNetClient {

    /**
     * Reified T lets T::class.java reach create.
     */
    inline fun <reified T> createService(): T {
        return FetchManager.getInstance().getFetcher("hitch").create(T::class.java)
    }

    /**
     * A getter, so createService runs on every access.
     */
    val deliverService: DeliverService
        get() = createService()

    val freightImService: FreightImService
        get() = createService()
}
