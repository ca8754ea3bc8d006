package com.cytavel.pegasus.ecommerce.api

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ECommerceService {
    @POST
    fun getGoodsFeed(@Body request: ECommerceFeedRequest): Call<HiResponse<ECommerceFeedEntity?>>
}
