/*
 * Router handler that opens the user module's order page and reports completion with 200.
 */
package com.cytavel.homepage

import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.cytavel.user.service.IUserModuleService

class PlatformOrderHandler : HelloUriHandler() {
    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        // If the user module service or its orderService is missing, nothing opens, yet 200 is
        // still reported.
        HelloRouter.getService(IUserModuleService::class.java)?.orderService?.openOrderPage(request.context)
        callback.onComplete(200)
    }

    override fun shouldHandle(request: HelloUriRequest): Boolean {
        return true
    }
}
