package com.cytavel.routerprotocol.service.bike

import io.reactivex.Observable

/**
 * The bike module's ride-card auto-renewal, when the app has the bike module: closing it answers
 * "closed", or "old_way_close" when it must be closed on the credit sign page.
 */
interface IBikeAutoRenewalService {
    fun closeAutoRenewal(host: Any?): Observable<String>
}
