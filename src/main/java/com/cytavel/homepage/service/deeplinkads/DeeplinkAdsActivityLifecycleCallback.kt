/*
 * Forwards activity lifecycle events to DeeplinkAdsManager so that a return button follows the
 * foreground activity. On resume the button is added to the activity's window, and on stop it is
 * removed. The entity given at construction is passed along each time.
 */
package com.cytavel.homepage.service.deeplinkads

import android.app.Activity
import android.app.Application
import android.os.Bundle

class DeeplinkAdsActivityLifecycleCallback(var entity: DeeplinkAdsEntity?): Application.ActivityLifecycleCallbacks {

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    /**
     * Stop, not pause, removes the button, so it remains while the activity is partly covered.
     */
    override fun onActivityStopped(activity: Activity) {
        DeeplinkAdsManager.hideReturnView(activity, entity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
        DeeplinkAdsManager.showReturnView(activity, entity)
    }
}
