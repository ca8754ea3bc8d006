package com.cytavel.middle.poi_bundle.searchaddress.presenter

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.amap.api.navi.R
import com.cytavel.middle.ph_car_middle_bundle.flutter.PuHuiFlutterActivity
import com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrMapActivity

/**
 * Tracks open SearchAddrMapActivity and PuHuiFlutterActivity instances so the enter and exit
 * animations can tell whether this is the first or last page of the flow.
 */
class PoiActivityLifecycleCallbacks(private val rootActivity: Activity) : Application.ActivityLifecycleCallbacks {

    /**
     * Holds created but not yet destroyed flow pages, in creation order.
     */
    private val activityStack = mutableListOf<Activity>()

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        // Added before the transition is chosen, so a size above 1 means another flow page was
        // already open.
        if (activity != null && (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity)) {
            activityStack.add(activity)
        }
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            // Only the first page of the flow slides in from the top
            activity?.overridePendingTransition(
                    if (activityStack.size > 1) R.attr.amap_navi_color_hint_route_header_input
                    else com.jingyao.freight.R.anim.translate_top,
                    R.attr.amap_navi_color_text_route_header_input
            )
        }
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    override fun onActivityResumed(activity: Activity?) {
    }

    override fun onActivityPaused(activity: Activity?) {
        // Removal happens only in onActivityDestroyed, which comes after pause, so the pausing
        // page is still counted here. A size of 1 means it is the only flow page left.
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            // Only the last page of the flow slides out to the bottom
            activity?.overridePendingTransition(
                    R.attr.amap_navi_color_hint_route_header_input,
                    if (activityStack.size > 1) R.attr.amap_navi_color_text_route_header_input
                    else com.jingyao.freight.R.anim.translate_bottom
            )
        }
    }

    override fun onActivityStopped(activity: Activity?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
        if (activity != null && (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity)) {
            activityStack.remove(activity)
        }
    }
}
