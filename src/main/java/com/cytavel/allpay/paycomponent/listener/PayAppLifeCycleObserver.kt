package com.cytavel.allpay.paycomponent.listener

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Watches the app's activities to tell when the app comes back to the foreground (e.g. from a
 * pay app): [onEnterForeground] is called when the first activity starts again after all were
 * stopped. With [ignoreFirstStart] the start right after registering does not count.
 */
abstract class PayAppLifeCycleObserver(private val ignoreFirstStart: Boolean) : Application.ActivityLifecycleCallbacks {

    private var started = 0
    private var wentBackground = !ignoreFirstStart

    abstract fun onEnterForeground()

    override fun onActivityStarted(activity: Activity) {
        started++
        if (started == 1 && wentBackground) {
            wentBackground = false
            onEnterForeground()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (started > 0) started--
        if (started == 0) wentBackground = true
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
