package com.cytavel.routerprotocol.service.bike

import com.cytavel.router.HelloRouter
import io.reactivex.Observable

/**
 * The bike module's services as other modules reach them. Without the bike module (no
 * [IBikeAutoRenewalService] registered) the auto-renewal is closed the old way, on the credit
 * sign page.
 */
class BikeServiceManager private constructor() {

    fun closeAutoRenewal(host: Any?): Observable<String> =
        HelloRouter.getService(IBikeAutoRenewalService::class.java)?.closeAutoRenewal(host)
            ?: Observable.just(OLD_WAY_CLOSE)

    companion object {
        const val OLD_WAY_CLOSE = "old_way_close"

        private val instance = BikeServiceManager()

        @JvmStatic
        fun getInstance(): BikeServiceManager = instance
    }
}
