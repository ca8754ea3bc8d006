package com.cytavel.middle.securitycenter

import android.app.Application
import android.os.Bundle
import com.cytavel.routerprotocol.ILazyModule
import com.cytavel.routerprotocol.service.IModule

/**
 * The safety centre module: at start it is only registered; once the app is idle it drops trip recordings left
 * in the cache by an earlier run that ended while recording (they were never handed in and have no owner now).
 */
class SecurityCenterModule : IModule, ILazyModule {

    override fun initialize(application: Application, initConfig: Bundle?) {
    }

    override fun onLazyInitialize(application: Application, initConfig: Bundle?) {
        java.io.File(application.cacheDir, "sc_record").listFiles()?.forEach { it.delete() }
    }
}
