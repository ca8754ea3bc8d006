/*
 * Router interceptor that checks each request's scheme through DeepLinkHelper, then either ends
 * the request or passes it on.
 */
package com.cytavel.router

import android.text.TextUtils

class DeepLinkInterceptor : HelloUriInterceptor() {

    override fun intercept(request: HelloUriRequest, callback: HelloUriCallback) {
        val uri = request.uri
        val scheme = uri.scheme
        // An extra scheme completes with 200 once it is launched, and otherwise passes on. Any
        // other legal non-web scheme passes on. http, https and unknown schemes end with 403.
        if (DeepLinkHelper.instance.isLegalScheme(scheme)) {
            if (DeepLinkHelper.instance.isExtraScheme(scheme)) {
                val deepLinkOpen = DeepLinkHelper.instance.openDeepLink(request.context, uri.toString())
                if (deepLinkOpen) {
                    callback.onComplete(200)
                } else {
                    callback.onNext()
                }
            } else if (!TextUtils.equals(scheme, "http") && !TextUtils.equals(scheme, "https")) {
                callback.onNext()
            } else {
                callback.onComplete(403)
            }
        } else {
            callback.onComplete(403)
        }
    }
}
