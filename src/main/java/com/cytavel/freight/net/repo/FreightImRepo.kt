/*
 * Suspends until the IM service's missed-call-count call completes and returns its HiResponse. The
 * service comes from FreightNetClient, and the object holds no state of its own.
 */
package com.cytavel.freight.net.repo

import com.cytavel.freight.im.request.MissedCallCountRequest
import com.cytavel.freight.net.FreightNetClient
import com.cytavel.freight.net.model.entity.MissedCallCountEntity
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await

object FreightImRepo {


    suspend fun fetchMissedCallCount(request: MissedCallCountRequest): HiResponse<MissedCallCountEntity> {
        return FreightNetClient.freightImService.fetchMissedCallCount(request).await()
    }
}
