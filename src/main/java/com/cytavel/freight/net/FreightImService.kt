/*
 * Declares a Retrofit POST call that sends a MissedCallCountRequest body and returns a Call of
 * HiResponse wrapping MissedCallCountEntity; FreightNetClient builds its implementation.
 */
package com.cytavel.freight.net

import com.cytavel.freight.im.request.MissedCallCountRequest
import com.cytavel.freight.net.model.entity.MissedCallCountEntity
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface FreightImService {

    /**
     * 查未读数
     */
    @MustLogin
    @POST
    fun fetchMissedCallCount(@Body request: MissedCallCountRequest): Call<HiResponse<MissedCallCountEntity>>
}
