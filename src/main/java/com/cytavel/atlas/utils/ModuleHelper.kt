package com.cytavel.atlas.utils

import com.cytavel.routerprotocol.service.IModule
import com.cytavel.router.HelloRouter

/**
 * The business modules that the service tables register (IModule), created once and shared for
 * the home page's lifetime; release() lets them go with it.
 */
object ModuleHelper {
    private var modules: List<IModule>? = null

    @Synchronized
    fun getModules(): List<IModule> {
        return modules ?: HelloRouter.getServices(IModule::class.java).also { modules = it }
    }

    @Synchronized
    fun release() {
        modules = null
    }
}
