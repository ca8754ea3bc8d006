/*
 * Acts as the application delegate under Tinker's DefaultApplicationLike. When the base context is
 * attached it always installs MultiDex. In the main process only, it then hands this delegate and
 * its reporters to TinkerManager, enables it and installs it. The activity-lifecycle methods
 * forward to the wrapped Application.
 */
package com.cytavel.hotfix.core

import android.app.Application
import android.content.Context
import android.content.Intent

import androidx.multidex.MultiDex

import com.cytavel.hotfix.reporter.HelloTinkerReporters
import com.cytavel.hotfix.utils.TinkerManager
import com.cytavel.publicbundle.utils.SystemUtils
import com.tencent.tinker.entry.DefaultApplicationLike
import com.tencent.tinker.lib.tinker.Tinker

open class HelloApplicationLike(application: Application?, tinkerFlags: Int, tinkerLoadVerifyFlag: Boolean, applicationStartElapsedTime: Long, applicationStartMillisTime: Long, tinkerResultIntent: Intent?) : DefaultApplicationLike(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent) {
    /**
     * Open and protected so that subclasses can supply different reporters; the value is read in
     * onBaseContextAttached when TinkerManager is installed.
     */
    protected open val helloTinkerReporters: HelloTinkerReporters = HelloTinkerReporters(this)

    override fun onBaseContextAttached(base: Context?) {
        super.onBaseContextAttached(base)
        //you must install multiDex whatever tinker is installed!
        MultiDex.install(application)

        // Processes other than the main one get MultiDex but no Tinker setup at all.
        if (SystemUtils.isMainProcess(base)) {
            TinkerManager.setApplicationLike(this)
            TinkerManager.prepare()
            TinkerManager.setEnabled(true)
            TinkerManager.install(helloTinkerReporters)
            Tinker.with(application)
        }
    }

    /**
     * Lets code that holds only this delegate register activity callbacks on the real Application.
     */
    fun registerActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        application.registerActivityLifecycleCallbacks(callback)
    }

    fun unregisterActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        application.unregisterActivityLifecycleCallbacks(callback)
    }


}
