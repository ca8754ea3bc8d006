/*
 * Wraps freight network calls as suspend functions that await a Retrofit Call and return its
 * HiResponse. Delivery-code calls go through FreightNetClient.deliverService, while order-list and
 * position calls use a service created from the fetcher named "hitch". The object's only state is
 * that service, built on first use.
 */
package com.cytavel.freight.net.repo

import com.cytavel.freight.net.FreightNetClient
import com.cytavel.freight.net.IFreightNetService
import com.cytavel.freight.net.model.request.ExpressConfirmDeliveryRequest
import com.cytavel.freight.net.model.request.ExpressGetDeliveryCodeNumRequest
import com.cytavel.freight.net.model.request.ExpressResendSmsRequest
import com.cytavel.freight.net.model.request.InProgressOrderListReq
import com.cytavel.freight.net.model.request.ReportPositionRequest
import com.cytavel.freight.net.model.response.ExpressGetDeliveryCodeNumRsp
import com.cytavel.freight.net.model.response.ExpressResendSmsRsp
import com.cytavel.freight.net.model.response.OrderInfo
import com.cytavel.gateway.FetchManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import retrofit2.support.MustLogin

object FreightNetRepo {
    /**
     * Built lazily, so FetchManager is first asked for the fetcher when an order or position call
     * runs, not when the object loads.
     */
    private val freightNetService by lazy {
        FetchManager.getInstance().getFetcher("hitch")
                .create(IFreightNetService::class.java)
    }

    suspend fun confirmDelivery(request: ExpressConfirmDeliveryRequest): HiResponse<Any> {
        return FreightNetClient.deliverService.confirmDelivery(request).await()
    }

    suspend fun getDeliveryCodeNum(request: ExpressGetDeliveryCodeNumRequest): HiResponse<ExpressGetDeliveryCodeNumRsp> {
        return FreightNetClient.deliverService.getDeliveryCodeNum(request).await()
    }

    suspend fun resendDeliveryCode(request: ExpressResendSmsRequest): HiResponse<ExpressResendSmsRsp> {
        return FreightNetClient.deliverService.resendDeliveryCode(request).await()
    }

    suspend fun fetchInProgressOrders(req: InProgressOrderListReq): HiResponse<List<OrderInfo>> {
        return freightNetService.fetchInProgressOrders(req).await()
    }

    /**
     * MustLogin sits on this suspend function, while the delivery calls carry it on their service
     * methods.
     */
    @MustLogin
    suspend fun reportPosition(request: ReportPositionRequest): HiResponse<Any?> {
        return freightNetService.reportPosition(request).await()
    }
}
