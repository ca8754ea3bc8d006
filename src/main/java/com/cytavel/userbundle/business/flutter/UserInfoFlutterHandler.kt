package com.cytavel.userbundle.business.flutter

import android.app.Activity
import android.content.Intent
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.idlefish.flutterboost.containers.BoostFlutterActivity

/**
 * Routes "/userPlatform/user_info_list" and "/userPlatform/user_info_download": the pages of the
 * personal data the app collected, which are Flutter pages; the route's path is the page, its
 * query the page's parameters. Both need a signed-in user: without one the login opens instead.
 */
class UserInfoFlutterHandler : HelloUriHandler() {

    override fun shouldHandle(request: HelloUriRequest): Boolean = true

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        val context = request.context
        if (!com.cytavel.bundlelibrary.util.isLogin()) {
            HelloRouter.navigate(context, "/user/login")
            callback.onComplete(200)
            return
        }
        val uri = request.uri
        val params = HashMap<String, Any>()
        uri.queryParameterNames.forEach { name -> uri.getQueryParameter(name)?.let { params[name] = it } }
        val intent = Intent(context, BoostFlutterActivity::class.java)
            .putExtra(BoostFlutterActivity.EXTRA_URL, uri.path)
            .putExtra(BoostFlutterActivity.EXTRA_PARAMS, BoostFlutterActivity.SerializableMap().apply { map = params })
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        callback.onComplete(200)
    }
}
