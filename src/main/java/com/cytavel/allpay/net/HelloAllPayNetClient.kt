package com.cytavel.allpay.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/** The pay component's gateway services (on the platform gateway). */
object HelloAllPayNetClient {

    @JvmStatic
    fun <T> createService(serviceClass: Class<T>): T =
        FetchManager.getInstance().getFetcher(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
}
