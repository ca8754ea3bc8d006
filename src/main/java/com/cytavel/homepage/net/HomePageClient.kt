/*
 * Creates gateway service proxies by asking the shared FetchManager for the fetcher of one
 * business type and letting that fetcher create the requested interface.
 */
package com.cytavel.homepage.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.homepage.api.HomePageService
import kotlin.jvm.JvmStatic

object HomePageClient {

    /**
     * 营销网关的服务
     */
    @JvmStatic
    fun <T> getService(serviceClass: Class<T>): T {
        return FetchManager.getInstance().getFetcher(BizTypeEnum.MARKETING.bizType).create(serviceClass)
    }

    /**
     * Goes through createService, so this service is bound to the PLATFORM fetcher, not the
     * MARKETING one.
     */
    fun getHomePageService(): HomePageService {
        return createService(HomePageService::class.java)
    }

    /**
     * 平台网关的服务
     */
    fun <T> createService(serviceClass: Class<T>): T {
        return FetchManager.getInstance().getFetcher(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
    }
}
