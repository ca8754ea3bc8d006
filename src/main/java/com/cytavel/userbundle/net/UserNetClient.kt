package com.cytavel.userbundle.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * Service interfaces of the user module, all on the platform gateway.
 */
object UserNetClient {

    @JvmStatic
    fun <T> createService(serviceClass: Class<T>): T =
        FetchManager.getInstance().getFetcher(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
}
