package com.cytavel.router

import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

/**
 * An interceptor written against the app's request and callback types.
 */
abstract class HelloUriInterceptor : UriInterceptor {

    protected abstract fun intercept(request: HelloUriRequest, callback: HelloUriCallback)

    final override fun intercept(request: UriRequest, callback: UriCallback) {
        intercept(HelloUriRequest.of(request), HelloUriCallback.wrap(callback))
    }
}
