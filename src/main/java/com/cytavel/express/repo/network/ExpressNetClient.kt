package com.cytavel.express.repo.network

import com.cytavel.express.repo.auxiliary.AuxiliaryService
import com.cytavel.express.repo.common.CommonService
import com.cytavel.express.repo.deliver.DeliverService
import com.cytavel.express.repo.securityCenter.SecurityService
import com.cytavel.express.repo.user.UserService
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * Every call fetches the gateway client for a business type and creates a service from it; nothing
 * is cached here.
 */
object ExpressNetClient {
    private inline fun <reified T> createService(bizType: String = "hitch"): T {
        val retrofit = FetchManager.a.a().a(bizType)
        return retrofit.create(T::class.java)
    }

    /**
     * UserService alone uses the "bike" business type instead of "hitch".
     */
    fun userService(): UserService {
        val retrofit = FetchManager.a.a().a("bike")
        return retrofit.create(UserService::class.java)
    }

    fun deliverService(): DeliverService {
        return FetchManager.a.a().a("hitch").create(DeliverService::class.java)
    }

    fun auxiliaryService(): AuxiliaryService {
        return FetchManager.a.a().a("hitch").create(AuxiliaryService::class.java)
    }

    fun commonService(): CommonService {
        return FetchManager.a.a().a("hitch").create(CommonService::class.java)
    }

    fun securityService(): SecurityService {
        return FetchManager.a.a().a(BizTypeEnum.PLATFORM.bizType).create(SecurityService::class.java)
    }
}
