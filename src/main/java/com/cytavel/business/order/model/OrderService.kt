package com.cytavel.business.order.model

import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The platform gateway's order list calls. */
interface OrderService {

    @MustLogin
    @POST
    fun getTabs(@Body request: OrderTabsRequest): Call<HiResponse<OrderTabsResult>>

    @MustLogin
    @POST
    fun getMyOrders(@Body request: MyOrderListRequest): Call<HiResponse<MyOrderListResult>>

    @MustLogin
    @POST
    fun getOrder(@Body request: OrderDetailRequest): Call<HiResponse<MyOrderEntity>>

    @MustLogin
    @POST
    fun getNewOrders(@Body request: NewOrderListRequest): Call<HiResponse<NewOrderListResult>>
}
