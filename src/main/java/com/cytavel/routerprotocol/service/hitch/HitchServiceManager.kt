package com.cytavel.routerprotocol.service.hitch

import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.hitch.services.IHitchImManagerService
import com.cytavel.routerprotocol.service.hitch.services.IHitchMethodService

/**
 * 顺风车模块服务的统一入口，服务实现通过路由按接口取得
 */
class HitchServiceManager private constructor() {

    /**
     * 顺风车方法服务；未注册实现时调用即抛出 IllegalStateException
     */
    val hitchMethodService: IHitchMethodService
        get() = HelloRouter.getService(IHitchMethodService::class.java)
            ?: throw IllegalStateException("IHitchMethodService is not registered")

    /**
     * 顺风车 IM 连接服务；未注册实现时调用即抛出 IllegalStateException
     */
    val hitchImManagerService: IHitchImManagerService
        get() = HelloRouter.getService(IHitchImManagerService::class.java)
            ?: throw IllegalStateException("IHitchImManagerService is not registered")

    companion object {
        private val manager by lazy { HitchServiceManager() }

        @JvmStatic
        fun getInstance(): HitchServiceManager = manager
    }
}
