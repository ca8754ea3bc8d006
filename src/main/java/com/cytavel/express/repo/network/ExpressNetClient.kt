/*
 * Builds API service objects for the express module by calling create on the fetcher FetchManager
 * returns for a business type. User calls use the "bike" fetcher, security calls the platform
 * type, and delivery, auxiliary and common calls "hitch". Nothing is cached here, so each call
 * creates a fresh service object.
 */
package com.cytavel.express.repo.network

import com.cytavel.express.repo.auxiliary.AuxiliaryService
import com.cytavel.express.repo.common.CommonService
import com.cytavel.express.repo.deliver.DeliverService
import com.cytavel.express.repo.securityCenter.SecurityService
import com.cytavel.express.repo.user.UserService
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object ExpressNetClient {
    /**
     * Reified T lets the service class come from the type argument, e.g.
     * createService<DeliverService>() fetches with the default "hitch".
     */
    private inline fun <reified T> createService(bizType: String = "hitch"): T {
        val retrofit = FetchManager.getInstance().getFetcher(bizType)
        return retrofit.create(T::class.java)
    }

    fun userService(): UserService {
        val retrofit = FetchManager.getInstance().getFetcher("bike")
        return retrofit.create(UserService::class.java)
    }

    fun deliverService(): DeliverService {
        return FetchManager.getInstance().getFetcher("hitch").create(DeliverService::class.java)
    }

    fun auxiliaryService(): AuxiliaryService {
        return FetchManager.getInstance().getFetcher("hitch").create(AuxiliaryService::class.java)
    }

    fun commonService(): CommonService {
        return FetchManager.getInstance().getFetcher("hitch").create(CommonService::class.java)
    }

    fun securityService(): SecurityService {
        // The business type comes from BizTypeEnum.PLATFORM rather than a string literal.
        return FetchManager.getInstance().getFetcher(BizTypeEnum.PLATFORM.bizType).create(SecurityService::class.java)
    }
}
