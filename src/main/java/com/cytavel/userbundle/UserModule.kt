package com.cytavel.userbundle

import android.app.Application
import android.os.Bundle
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.userbundle.environment.UserComponent
import com.cytavel.userbundle.utils.ApplicationInstance

/**
 * The user module's start: keeps the application and sets the servers of the environment the
 * start configuration names ("envTag").
 */
class UserModule : IModule {
    override fun initialize(application: Application, initConfig: Bundle?) {
        ApplicationInstance.setApplication(application)
        initConfig?.getString("envTag")?.let { UserComponent.getInstance().init(it) }
    }
}
