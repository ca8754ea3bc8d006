package com.cytavel.platform.scan.internal.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/** Service interfaces of the scan pages, on the platform gateway. */
object ScanNetClient {

    @JvmStatic
    fun <T> get(serviceClass: Class<T>): T =
        FetchManager.getInstance().getFetcher(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
}
