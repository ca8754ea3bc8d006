package com.cytavel.hotfix.utils

import com.cytavel.hotfix.reporter.HelloTinkerReporters
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.lib.patch.UpgradePatch
import com.tencent.tinker.lib.service.DefaultTinkerResultService
import com.tencent.tinker.lib.tinker.Tinker
import com.tencent.tinker.lib.tinker.TinkerInstaller
import com.tencent.tinker.lib.util.UpgradePatchRetry

/** Installs Tinker (patch loading) once, for the application that setApplicationLike names. */
object TinkerManager {
    private var applicationLike: ApplicationLike? = null
    private var enabled = false
    private var installed = false

    @JvmStatic
    fun setApplicationLike(appLike: ApplicationLike) {
        applicationLike = appLike
    }

    @JvmStatic
    fun getApplicationLike(): ApplicationLike? = applicationLike

    /** A patch that failed to apply is tried again on the next start. */
    @JvmStatic
    fun prepare() {
        applicationLike?.let { UpgradePatchRetry.getInstance(it.application).setRetryEnable(true) }
    }

    @JvmStatic
    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    @JvmStatic
    fun install(reporters: HelloTinkerReporters) {
        val appLike = applicationLike ?: return
        if (installed || !enabled) return
        TinkerInstaller.install(
            appLike, reporters.loadReporter, reporters.patchReporter, reporters.patchListener,
            DefaultTinkerResultService::class.java, UpgradePatch()
        )
        installed = true
    }

    @JvmStatic
    fun isInstalled(): Boolean = installed && Tinker.isTinkerInstalled()
}
