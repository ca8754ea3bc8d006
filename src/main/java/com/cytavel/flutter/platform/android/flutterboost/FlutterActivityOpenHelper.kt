package com.cytavel.flutter.platform.android.flutterboost

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.idlefish.flutterboost.containers.BoostFlutterActivity

/** Starts a Flutter page's activity with the page's url and parameters as the page reads them. */
object FlutterActivityOpenHelper {

    @JvmStatic
    fun buildIntent(context: Context, activityClass: Class<out Activity>, url: String, params: Map<String, Any>?): Intent {
        val intent = Intent(context, activityClass)
        intent.putExtra(BoostFlutterActivity.EXTRA_URL, url)
        intent.putExtra(BoostFlutterActivity.EXTRA_PARAMS, BoostFlutterActivity.SerializableMap().apply {
            map = HashMap(params ?: emptyMap())
        })
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /** Opens the page [url] in [activityClass]. */
    @JvmStatic
    fun openActivity(context: Context, activityClass: Class<out Activity>, url: String, params: Map<String, Any>?) {
        context.startActivity(buildIntent(context, activityClass, url, params))
    }

    /** Opens the page [url] in [activityClass] for a result (a [requestCode] of 0 or less: no result). */
    @JvmStatic
    fun openActivity(context: Context, activityClass: Class<out Activity>, url: String, params: Map<String, Any>?, requestCode: Int) {
        val intent = buildIntent(context, activityClass, url, params)
        if (requestCode > 0 && context is Activity) {
            context.startActivityForResult(intent, requestCode)
        } else {
            if (context is Application) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
