/*
 * Registers one URL handler with FlutterBoostWrapper when the module initializes, and routes each
 * URL from Flutter by its path. Paths listed in the companion map go to their
 * IHitchFlutterUrlHandler, along with the activity's lifecycleScope or a fallback main scope. One
 * notice path is consumed. Other "/hitch/" paths open as Flutter pages, and every other path
 * returns false. Exceptions are logged, shown as a toast and reported as unhandled.
 */
package com.cytavel.hitch.flutter

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.cytavel.flutter.platform.android.flutterboost.FlutterBoostWrapper
import com.cytavel.flutter.platform.android.flutterboost.UrlHandler
import com.cytavel.hitch.flutter.handler.HitchDriveHomePageNewHandler
import com.cytavel.hitch.flutter.handler.HitchDriverHomepageHandler
import com.cytavel.hitch.flutter.handler.HitchDriverPreOrderDetailHandler
import com.cytavel.hitch.flutter.handler.HitchRestJourneyHandler
import com.cytavel.hitch.flutter.handler.IHitchFlutterUrlHandler
import com.cytavel.middle.ph_car_middle_bundle.flutter.FlutterOpenHelper
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.routerprotocol.service.IModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class FlutterModule : IModule{
    /**
     * Fallback scope, created on first use, only when the context passed to handleUrl is not a
     * FragmentActivity.
     */
    private val mCoroutineScope: CoroutineScope by lazy {
        MainScope()
    }

    override fun initialize(application: Application, bundle: Bundle?) {
        FlutterBoostWrapper.registerUrlHandler(object : UrlHandler {
            override fun handleUrl(context: Context, url: String, nativeContext: Map<String, Any>?, isFinishActivity: Int, complete: Map<String, Any>?): Boolean {
                try {
                    val uri = Uri.parse(url)
                    // A null or empty path turns into null here, so the chain is skipped and
                    // control reaches the final return false.
                    uri?.let { urlUri ->
                        if (!TextUtils.isEmpty(urlUri.path)) urlUri else null
                    }?.let { urlUri ->
                        return when(urlUri.path) {
                            else -> {
                                // This lookup must come before the "/hitch/" prefix check: every
                                // key in the map starts with "/hitch/", so those paths would
                                // otherwise open as plain Flutter pages.
                                if (mUrlHandlerMap.containsKey(urlUri.path)) {
                                    return (context as? FragmentActivity)?.lifecycleScope
                                        .let {
                                            // A missing handler or a handler returning false makes
                                            // the whole call return false.
                                            return@let mUrlHandlerMap.get(urlUri.path)?.handle(context, it ?: mCoroutineScope, url, nativeContext, isFinishActivity, complete) ?: false
                                        }
                                } else if ("/platform/wechat/notice/miniprogram" == urlUri.path) {
                                    // consumed without further navigation
                                    return true
                                } else if (urlUri.path?.startsWith("/hitch/") == true) {
                                    // Only a positive isFinishActivity with an Activity context
                                    // opens for a result. For example, 0, or 2 with an application
                                    // context, falls through to a plain open.
                                    if(isFinishActivity > 0 && context is Activity) {
                                        FlutterOpenHelper.openForResult(context, url, nativeContext, isFinishActivity)

                                    }else{
                                        FlutterOpenHelper.open(context, url, nativeContext)
                                    }
                                    // Any "/hitch/" path not in the map counts as handled once it
                                    // is opened.
                                    return true
                                } else {
                                    return false
                                }
                            }
                        }

                    }
                } catch (e: Exception) {
                    // The exception message is passed as is to both the log and the toast.
                    e.message.also {
                        Logger.error("FlutterModule", it, e)
                        ToastUtils.showShort(it)
                    }


                    return false
                }
                // Reached only when the URL has no usable path.
                return false
            }

        })
    }

    //页面路由映射关系
    companion object {
        /**
         * Keys are matched against Uri.path exactly, so query parameters do not affect the lookup,
         * but a trailing slash or different case misses the map.
         */
        val mUrlHandlerMap: Map<String, IHitchFlutterUrlHandler> by lazy {
            mutableMapOf<String, IHitchFlutterUrlHandler>().apply {
                put("/hitch/HitchDriverHomePageNew", HitchDriveHomePageNewHandler())
                put("/hitch/driver_pre_order_detail_page", HitchDriverPreOrderDetailHandler())
                put("/hitch/rest_journey_completed_page", HitchRestJourneyHandler())
                put("/hitch/driver_homepage", HitchDriverHomepageHandler())
            }
        }

    }
}
