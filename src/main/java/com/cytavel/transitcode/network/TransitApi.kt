/*
 * Declares the bus transit endpoints as POST calls. Each takes one request model as its body and
 * returns a Retrofit Call whose result is a HiResponse wrapping the payload. An implementation can
 * be built through BusNetClient.createService from the bus fetcher. No @POST here carries a URL.
 * The server action for each call is named by the @ActionValue on its request class, not by a
 * path.
 */
package com.cytavel.transitcode.network

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.transitcode.network.model.request.TransitBestCouponRequest
import com.cytavel.transitcode.network.model.request.TransitCardRequest
import com.cytavel.transitcode.network.model.request.TransitCheckTokenRequest
import com.cytavel.transitcode.network.model.request.TransitCityCardRequest
import com.cytavel.transitcode.network.model.request.TransitDeleteTokenRequest
import com.cytavel.transitcode.network.model.request.TransitFAQRequest
import com.cytavel.transitcode.network.model.request.TransitFirstOpenCardRequest
import com.cytavel.transitcode.network.model.request.TransitGenerateTokenRequest
import com.cytavel.transitcode.network.model.request.TransitGetBizRequest
import com.cytavel.transitcode.network.model.request.TransitGuideAdvertRequest
import com.cytavel.transitcode.network.model.request.TransitObtainBenefitRequest
import com.cytavel.transitcode.network.model.request.TransitQueryOpenLineRequest
import com.cytavel.transitcode.network.model.request.TransitQueryOrderDetailRequest
import com.cytavel.transitcode.network.model.request.TransitQueryOrderListRequest
import com.cytavel.transitcode.network.model.request.TransitQueryTokenRequest
import com.cytavel.transitcode.network.model.request.TransitReceiveTaskRequest
import com.cytavel.transitcode.network.model.response.TransitBestCouponResponse
import com.cytavel.transitcode.network.model.response.TransitCardResponse
import com.cytavel.transitcode.network.model.response.TransitCityCardResponse
import com.cytavel.transitcode.network.model.response.TransitFAQResponse
import com.cytavel.transitcode.network.model.response.TransitFirstOpenCardResponse
import com.cytavel.transitcode.network.model.response.TransitGenerateTokenResponse
import com.cytavel.transitcode.network.model.response.TransitGetBizResponse
import com.cytavel.transitcode.network.model.response.TransitGuideAdvertResponse
import com.cytavel.transitcode.network.model.response.TransitQueryOpenLineResponse
import com.cytavel.transitcode.network.model.response.TransitQueryOrderDetailResponse
import com.cytavel.transitcode.network.model.response.TransitQueryOrderListResponse
import com.cytavel.transitcode.network.model.response.TransitQueryTokenResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface TransitApi {

    /**
     * Each Call is single-use under Retrofit, so execute or enqueue it once, or clone it before
     * running it again.
     */
    @POST
    fun queryFaq(@Body request: TransitFAQRequest): Call<HiResponse<TransitFAQResponse>>

    /**
     * Paging comes from the request's pageNo and pageSize. A new request defaults to pageNo 1 with
     * pageSize 20, and the user id is read when the request is constructed.
     */
    @POST
    fun queryOrderList(@Body request: TransitQueryOrderListRequest): Call<HiResponse<TransitQueryOrderListResponse>>

    /**
     * Looks up one order by the orderNo the caller sets on the request, together with the user id
     * captured when the request was built.
     */
    @POST
    fun queryOrderDetail(@Body request: TransitQueryOrderDetailRequest):
            Call<HiResponse<TransitQueryOrderDetailResponse>>

    @POST
    fun queryCityCard(@Body request: TransitCityCardRequest): Call<HiResponse<TransitCityCardResponse>>

    @POST
    fun queryOpenLine(@Body request: TransitQueryOpenLineRequest): Call<HiResponse<TransitQueryOpenLineResponse>>

    /**
     * The request fills adCode and cityCode from LocationManager when it is constructed, so the
     * caller sets nothing before passing it here.
     */
    @POST
    fun queryCardInfo(@Body request: TransitCardRequest): Call<HiResponse<TransitCardResponse>>

    @POST
    fun queryBestCoupon(@Body request: TransitBestCouponRequest): Call<HiResponse<TransitBestCouponResponse>>

    /**
     * No payload model is declared, so the body is left untyped as Any. The same holds for
     * receiveTask, deleteToken and checkToken.
     */
    @POST
    fun obtainBenefit(@Body request: TransitObtainBenefitRequest): Call<HiResponse<Any>>

    @MustLogin
    @POST
    fun openFirstCard(@Body request: TransitFirstOpenCardRequest):
            Call<HiResponse<TransitFirstOpenCardResponse>>

    @MustLogin
    @POST
    fun queryBiz(@Body request: TransitGetBizRequest): Call<HiResponse<TransitGetBizResponse>>

    @POST
    fun queryGuideAdvert(@Body request: TransitGuideAdvertRequest):
            Call<HiResponse<TransitGuideAdvertResponse>>

    @MustLogin
    @POST
    fun queryToken(@Body request: TransitQueryTokenRequest):
            Call<HiResponse<TransitQueryTokenResponse>>

    /**
     * The request body comes from TransitReceiveTaskRequest, whose methodName is fixed to
     * acceptTask. Its activityCode must be given, while param and cityCode may be left null or
     * empty.
     */
    @POST
    fun receiveTask(@Body request: TransitReceiveTaskRequest): Call<HiResponse<Any>>

    @MustLogin
    @POST
    fun deleteToken(@Body request: TransitDeleteTokenRequest): Call<HiResponse<Any>>

    @MustLogin
    @POST
    fun checkToken(@Body request: TransitCheckTokenRequest): Call<HiResponse<Any>>

    /**
     * Sends the authCode the caller set on the request, and the reply payload is typed as
     * TransitGenerateTokenResponse.
     */
    @MustLogin
    @POST
    fun generateToken(@Body request: TransitGenerateTokenRequest):
            Call<HiResponse<TransitGenerateTokenResponse>>
}
