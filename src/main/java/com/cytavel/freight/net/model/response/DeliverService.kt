/*
 * Declares the Retrofit calls for the delivery-code flow: reading how many codes were sent,
 * resending the code by SMS, and confirming delivery. Each posts its request object as the body
 * and returns a Call of HiResponse.
 */
package com.cytavel.freight.net.model.response

import com.cytavel.freight.net.model.request.ExpressConfirmDeliveryRequest
import com.cytavel.freight.net.model.request.ExpressGetDeliveryCodeNumRequest
import com.cytavel.freight.net.model.request.ExpressResendSmsRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface DeliverService {

    @POST
    @MustLogin
    fun getDeliveryCodeNum(@Body request: ExpressGetDeliveryCodeNumRequest): Call<HiResponse<ExpressGetDeliveryCodeNumRsp>>

    @POST
    @MustLogin
    fun resendDeliveryCode(@Body request: ExpressResendSmsRequest): Call<HiResponse<ExpressResendSmsRsp>>

    @POST
    @MustLogin
    fun confirmDelivery(@Body request: ExpressConfirmDeliveryRequest): Call<HiResponse<Any>>
}
