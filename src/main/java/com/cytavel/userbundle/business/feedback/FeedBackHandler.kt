package com.cytavel.userbundle.business.feedback

import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest

/**
 * Route "/suggestions/detail": the feedback flow, starting with the choice of business. The query
 * may name the business ("businessType") and a picture to attach ("imageKey").
 */
class FeedBackHandler : HelloUriHandler() {

    override fun shouldHandle(request: HelloUriRequest): Boolean = true

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        val uri = request.uri
        val type = uri.getQueryParameter("businessType")?.toIntOrNull() ?: 0
        SelectBusinessActivity.start(request.context, type, uri.getQueryParameter("imageKey"))
        callback.onComplete(200)
    }
}
