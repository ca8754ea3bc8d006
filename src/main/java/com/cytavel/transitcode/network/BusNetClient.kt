/*
 * Builds service proxies for a given interface from the fetcher that FetchManager holds for the
 * bus business type.
 */
package com.cytavel.transitcode.network

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object BusNetClient {

    fun <T> createService(serviceClass: Class<T>): T {
        return FetchManager.getInstance().getFetcher(BizTypeEnum.BUS.bizType).create(serviceClass)
    }
}
