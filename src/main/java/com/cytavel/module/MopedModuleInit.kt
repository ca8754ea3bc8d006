package com.cytavel.module

import android.app.Application
import android.os.Bundle
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule

/** Sets up the moped business modules (the IModule services of com.cytavel.moped) with the start configuration. */
class MopedModuleInit {

    fun initializeModules(application: Application, config: Bundle?) {
        HelloRouter.getServices(IModule::class.java)
            .filter { it.javaClass.name.startsWith("com.cytavel.moped.") }
            .forEach { it.initialize(application, config) }
    }
}
