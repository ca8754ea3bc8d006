/*
 * Router interceptor that passes each request's context, URI and callback to DeeplinkAdsManager,
 * which resumes routing through that callback.
 */
package com.cytavel.homepage.service.deeplinkads

import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriInterceptor
import com.cytavel.router.HelloUriRequest

internal class DeeplinkAdsInterceptor: HelloUriInterceptor() {
    override fun intercept(request: HelloUriRequest, callback: HelloUriCallback) {
        DeeplinkAdsManager.intercept(request.context, request.uri, callback)
    }
}
