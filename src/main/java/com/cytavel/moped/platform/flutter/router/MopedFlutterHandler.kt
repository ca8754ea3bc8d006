package com.cytavel.moped.platform.flutter.router

import android.content.Context
import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity
import com.cytavel.flutter.router.FRouter
import com.cytavel.flutter.router.URL

/**
 * Opens the moped module's Flutter pages for [MopedFlutterRouter]: the page's path comes as
 * "nativeSkipFlutterPath" (or "url" when a result is wanted), the other parameters go to the page.
 */
class MopedFlutterHandler : FRouter.Handler {

    override fun handle(context: Context, url: URL, requestCode: Int): Boolean {
        val path = (url.params["nativeSkipFlutterPath"] ?: url.params["url"]) as? String
        if (path.isNullOrEmpty()) return false
        FlutterActivityOpenHelper.openActivity(context, FlutterHostActivity::class.java, path, url.params, requestCode)
        return true
    }
}
