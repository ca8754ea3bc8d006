/*
 * Implements the startup crash degrade callback as an empty method, so it does nothing.
 */
package com.cytavel.homepage.module

import android.content.Context

import com.cytavel.routerprotocol.service.homepage.IStartupProtectService

class StartupProtectDegradeImpl : IStartupProtectService {

    override fun onStartupCrashDegrade(context: Context) {

    }
}
