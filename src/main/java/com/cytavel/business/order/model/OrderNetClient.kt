package com.cytavel.business.order.model

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/** The order list's calls, on the platform gateway. */
object OrderNetClient {
    fun service(): OrderService =
        FetchManager.getInstance().getFetcher(BizTypeEnum.PLATFORM.bizType).create(OrderService::class.java)
}
