/*
 * Starts the activity for a router request. It tries the app's own package first and, unless the
 * request limits it to that package, retries with any package. Each attempt first offers the
 * intent to a StartActivityAction stored on the request, and otherwise starts it through
 * ActivityCompat. Launch settings (extras, flags, request code, options bundle and transition
 * animation) are read from request fields. The result is reported both as a status code and as a
 * started_activity field.
 */
package com.cytavel.router

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.sankuai.waimai.router.activity.StartActivityAction
import com.sankuai.waimai.router.components.ActivityLauncher
import com.sankuai.waimai.router.core.Debugger
import com.sankuai.waimai.router.core.UriRequest

/**
 * 可自定义 {@link StartActivityAction} 来替代
 */
open class HelloActivityLauncher : ActivityLauncher {

    /**
     * Uses startActivityForResult only when a request code is set and the context is an Activity;
     * otherwise the code is ignored. A missing activity maps to 404, a denied launch to 403, and
     * any other exception also to 404.
     */
    private fun startActivityInternal(request: UriRequest, context: Context, intent: Intent, code: Int?): Int {
        try {
            val options = request.getField(Bundle::class.java, "com.sankuai.waimai.router.activity.options")
            if (code != null && context is Activity) {
                ActivityCompat.startActivityForResult(context, intent, code, options)
            } else {
                ActivityCompat.startActivity(context, intent, options)
            }
            applyTransitionAnimation(request)
            // Marks the launch as internal. After an external launch, the caller overwrites this
            // value with 2.
            request.putField("com.sankuai.waimai.router.activity.started_activity", 1)
            Debugger.i("    internal activity started, request = %s", request)
            return 200
        } catch (e: ActivityNotFoundException) {
            Debugger.e(e)
            return 404
        } catch (e: SecurityException) {
            Debugger.e(e)
            return 403
        } catch (e: Exception) {
            Debugger.e(e)
        }
        return 404
    }


    /**
     * A custom action that returns 200 wins. Otherwise its status is discarded and the built-in
     * launch decides the result.
     */
    private fun startActivityWithFallback(request: UriRequest, intent: Intent, context: Context, code: Int?, internal: Boolean): Int {
        var result = startViaStartActivityAction(request, intent, internal)
        if (result != 200) {
            result = startActivityInternal(request, context, intent, code)
            if (result == 200 && !internal) {
                request.putField("com.sankuai.waimai.router.activity.started_activity", 2)
            }
        }
        return result
    }

    private fun startViaStartActivityAction(request: UriRequest, intent: Intent, internal: Boolean): Int {
        try {
            val startActivityAction = request.getField(StartActivityAction::class.java, "com.sankuai.waimai.router.activity.start_activity_action")
            // When no action is set, or the action declines, the method returns 500, which makes
            // the caller fall back to the built-in launch.
            if (startActivityAction != null && startActivityAction.startActivity(request, intent)) {
                applyTransitionAnimation(request)
                if (internal) {
                    request.putField("com.sankuai.waimai.router.activity.started_activity", 1)
                    Debugger.i("    internal activity started by StartActivityAction, request = %s", request)
                } else {
                    request.putField("com.sankuai.waimai.router.activity.started_activity", 2)
                    Debugger.i("    external activity started by StartActivityAction, request = %s", request)
                }
                return 200
            }
            return 500
        } catch (e: ActivityNotFoundException) {
            Debugger.e(e)
            return 404
        } catch (e: SecurityException) {
            Debugger.e(e)
            return 403
        } catch (e: Exception) {
            Debugger.e(e)
        }
        return 404
    }

    /**
     * Runs after the launch call, and only for an Activity context. The field must hold exactly
     * two entries, which are used as the enter and exit animations.
     */
    private fun applyTransitionAnimation(request: UriRequest) {
        val context = request.context
        val transitionAnimation = request.getField(
            IntArray::class.java,
            "com.sankuai.waimai.router.activity.animation"
        )
        if (context is Activity && transitionAnimation != null && transitionAnimation.size == 2) {
            context.overridePendingTransition(transitionAnimation[0], transitionAnimation[1])
        }
    }

    private fun canResolveIntent(context: Context, intent: Intent): Boolean {
        return try {
            val resolved =
                context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            resolved != null && resolved.isNotEmpty()
        } catch (e: Exception) {
            Debugger.w(e)
            false
        }
    }

    override fun startActivity(request: UriRequest, intent: Intent): Int {
        val context = request.context
        val extras = request.getField(Bundle::class.java, "com.sankuai.waimai.router.activity.intent_extra")
        if (extras != null) {
            intent.putExtras(extras)
        }
        // A flags field replaces every existing flag rather than adding to them. NEW_TASK is added
        // afterwards, so a non-Activity context can still launch.
        var flags = request.getField(Int::class.javaObjectType, "com.sankuai.waimai.router.activity.flags")
        if (flags != null) {
            intent.flags = flags
        }
        if (request.context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val code = request.getField(
            Int::class.javaObjectType,
            "com.sankuai.waimai.router.activity.request_code"
        )

        val limitPackage = request.getBooleanField("com.sankuai.waimai.router.activity.limit_package", false)
        // The first attempt is pinned to this app's package. It returns on success, or on any
        // result when limit_package is true. Otherwise the package is cleared and the same intent
        // is retried as an external launch.
        intent.setPackage(context.packageName)
        val result = startActivityWithFallback(request, intent, context, code, true)
        if (limitPackage || result == 200) {
            return result
        }
        intent.setPackage(null)
        return startActivityWithFallback(request, intent, context, code, false)
    }
}
