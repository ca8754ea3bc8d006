package com.cytavel.router

import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest

/**
 * A route target written against the app's request and callback types; a route table registers
 * an instance for a path.
 */
abstract class HelloUriHandler : UriHandler() {

    protected abstract fun shouldHandle(request: HelloUriRequest): Boolean

    protected abstract fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback)

    final override fun shouldHandle(request: UriRequest): Boolean {
        return shouldHandle(HelloUriRequest.of(request))
    }

    final override fun handleInternal(request: UriRequest, callback: UriCallback) {
        handleInternal(HelloUriRequest.of(request), HelloUriCallback.wrap(callback))
    }
}
