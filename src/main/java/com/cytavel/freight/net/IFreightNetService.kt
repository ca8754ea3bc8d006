/*
 * Declares two Retrofit POST calls: one sends an InProgressOrderListReq and returns a list of
 * OrderInfo, the other reports the user's position with an untyped Any? body.
 */
package com.cytavel.freight.net

import com.cytavel.freight.net.model.request.InProgressOrderListReq
import com.cytavel.freight.net.model.request.ReportPositionRequest
import com.cytavel.freight.net.model.response.OrderInfo
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface IFreightNetService {

    /**
     * Returns a Call, so nothing is sent until the caller executes or enqueues it.
     */
    @MustLogin
    @POST
    fun fetchInProgressOrders(@Body 请求: InProgressOrderListReq): Call<HiResponse<List<OrderInfo>>>

    /**
     * 上报用户位置
     */
    @MustLogin
    @POST
    fun reportPosition(@Body 上报上的位置信息: ReportPositionRequest): Call<HiResponse<Any?>>
}
