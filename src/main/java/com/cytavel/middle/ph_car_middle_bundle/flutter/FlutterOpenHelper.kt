package com.cytavel.middle.ph_car_middle_bundle.flutter

import android.app.Activity
import android.content.Context
import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper

/** Opens the car-middle Flutter pages (e.g. "/poi_search/common_address_new_page") in [PuHuiFlutterActivity]. */
object FlutterOpenHelper {

    /** Request code of a page opened for a result. */
    const val REQUEST_FLUTTER = 3001

    @JvmStatic
    fun open(context: Context, url: String, params: Map<String, Any?>?) {
        FlutterActivityOpenHelper.openActivity(context, PuHuiFlutterActivity::class.java, url, params.withoutNulls())
    }

    /** Opens [url] for a result; with [isFinishActivity] above 0 the opening page closes. */
    @JvmStatic
    fun openForResult(activity: Activity, url: String, params: Map<String, Any?>?, isFinishActivity: Int) {
        FlutterActivityOpenHelper.openActivity(activity, PuHuiFlutterActivity::class.java, url, params.withoutNulls(), REQUEST_FLUTTER)
        if (isFinishActivity > 0) activity.finish()
    }

    /** The page's arguments as the Flutter side takes them (a null value is left out). */
    private fun Map<String, Any?>?.withoutNulls(): Map<String, Any>? =
        this?.entries?.mapNotNull { (key, value) -> value?.let { key to it } }?.toMap()
}
