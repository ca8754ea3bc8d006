package com.cytavel.hitch.business.home

import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest

/**
 * Routes "/hitchhome" and "/hitch": the carpool home, on the tab the query names ("tab": 1 passenger, 2 driver;
 * the passenger tab when absent) and with the "from" it names as its source.
 */
class HitchMainUriHandler : HelloUriHandler() {

    override fun shouldHandle(request: HelloUriRequest): Boolean = true

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        val uri = request.uri
        HitchMainActivityNew.start(
            request.context,
            uri.getQueryParameter("tab")?.toIntOrNull() ?: HitchMainActivityNew.TYPE_PASSENGER,
            uri.getQueryParameter("from")?.toIntOrNull() ?: 0
        )
        callback.onComplete(200)
    }
}
