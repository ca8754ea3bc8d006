package com.cytavel.advertbundle.netapi.client

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The advert module's calls, on the marketing gateway. */
object AdvertNetClient {

    /** A service interface of the marketing gateway. */
    @JvmStatic
    fun <T> getMarketingService(serviceClass: Class<T>): T =
        FetchManager.getInstance().getFetcher(BizTypeEnum.MARKETING.bizType).create(serviceClass)

    /** The operation dialog of [type] for the page [pageId] (with the page's [params]). */
    @ActionValue("marketing.operation.dialog")
    class OperationDialogRequest(val type: String, val pageId: String?, val params: Map<String, String>?) : BaseApiModel()

    /** An attribution event ([eventType]) with its [params]. */
    @ActionValue("marketing.attribution.event")
    class AttributionEventRequest(val eventType: String, val params: Map<String, String>?) : BaseApiModel()

    interface AdvertService {
        @POST
        fun loadOperationDialog(@Body request: OperationDialogRequest): Call<HiResponse<JsonElement>>

        @POST
        fun addAttributionEvent(@Body request: AttributionEventRequest): Call<HiResponse<Any?>>
    }

    @JvmStatic
    fun advertService(): AdvertService = getMarketingService(AdvertService::class.java)
}
