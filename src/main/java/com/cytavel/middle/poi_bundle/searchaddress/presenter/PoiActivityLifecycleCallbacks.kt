/*
 * Tracks open search-map and Flutter pages in a list so that slide animations play only at the
 * edges of the flow. Pages join the list when created and leave it when destroyed. On create and
 * on pause, the list size decides whether the animation plays.
 */
package com.cytavel.middle.poi_bundle.searchaddress.presenter

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.jingyao.freight.R
import com.cytavel.middle.ph_car_middle_bundle.flutter.PuHuiFlutterActivity
import com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrMapActivity

class PoiActivityLifecycleCallbacks(private val rootActivity: Activity) : Application.ActivityLifecycleCallbacks {

    /**
     * Holds each live search-map or Flutter page in creation order. A page is added before the
     * size check and removed only on destroy, so the size always counts the page being handled.
     */
    private val activityStack = mutableListOf<Activity>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            activityStack.add(activity)
        }
        // The add above runs first, so the first page sees size 1 and slides in from the top. A
        // second page sees size 2 and enters with no animation.
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            // Only the first page of the flow slides in from the top
            activity.overridePendingTransition(
                    if (activityStack.size > 1) 0 else R.anim.poi_translate_top,
                    0
            )
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
        // The paused page is still in the list, so a size of 1 means it is the only flow page left
        // and gets the bottom slide.
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            // Only the last page of the flow slides out to the bottom
            activity.overridePendingTransition(
                    0,
                    if (activityStack.size > 1) 0 else R.anim.poi_translate_bottom
            )
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            activityStack.remove(activity)
        }
    }
}
