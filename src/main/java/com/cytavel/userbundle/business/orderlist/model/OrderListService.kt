package com.cytavel.userbundle.business.orderlist.model

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface OrderListService {

    @MustLogin
    @POST
    fun getOrderList(@Body request: OrderListRequest): Call<HiResponse<OrderListResult>>
}
