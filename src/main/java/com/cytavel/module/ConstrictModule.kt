package com.cytavel.module

import android.app.Application
import android.os.Bundle
import android.util.Log
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule

/**
 * Sets up every business module that the service tables register (IModule), once, in registration
 * order, with the start configuration (envTag, systemCode, loginProtocolUri). A module that fails
 * is logged and the others still start.
 */
object ConstrictModule {
    private val initializedModules = HashSet<Class<*>>()

    @JvmStatic
    fun initializeModules(application: Application, config: Bundle?) {
        for (module in HelloRouter.getServices(IModule::class.java)) {
            initializeModule(application, module, config)
        }
    }

    /** Sets up one module, unless it has been set up already (a module set up early by its own task). */
    @JvmStatic
    fun initializeModule(application: Application, module: IModule, config: Bundle?) {
        synchronized(initializedModules) {
            if (!initializedModules.add(module.javaClass)) return
        }
        try {
            module.initialize(application, config)
        } catch (e: Exception) {
            Log.e("ConstrictModule", "module ${module.javaClass.name} failed", e)
        }
    }
}
