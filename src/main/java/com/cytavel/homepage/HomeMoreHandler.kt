/*
 * Router handler that claims every request, since shouldHandle is always true, and opens the
 * more-tab Flutter page with the request's context.
 */
package com.cytavel.homepage

import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest

class HomeMoreHandler : HelloUriHandler() {
    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        openMoreTab(request.context)
    }

    override fun shouldHandle(request: HelloUriRequest): Boolean {
        return true
    }
}
