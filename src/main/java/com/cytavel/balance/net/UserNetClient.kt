package com.cytavel.balance.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * Service interfaces of the balance and withdraw screens, all on the platform gateway.
 */
object UserNetClient {

    @JvmStatic
    fun <T> getService(serviceClass: Class<T>): T =
        FetchManager.getInstance().getFetcher(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
}
