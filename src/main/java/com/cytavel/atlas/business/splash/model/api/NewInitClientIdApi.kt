/*
 * Retrofit declarations for three POST calls, each sending a request object as the body and
 * returning an RxJava Observable of HiResponse. Client info and device token yield a string
 * payload, while the device info config call yields ServerDeviceInfoConfigResp.
 */
package com.cytavel.atlas.business.splash.model.api

import com.cytavel.devicefingerprint.entity.ServerDeviceInfoConfigResp
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface NewInitClientIdApi {

    @POST
    fun getClientInfo(@Body body: InitClientIdApiRequest): Observable<HiResponse<String>>

    @POST
    fun getHelloDeviceToken(@Body body: HelloDeviceTokenReq): Observable<HiResponse<String>>

    @POST
    fun getServerDeviceInfoConfig(@Body body: ServerDeviceInfoConfigReq): Observable<HiResponse<ServerDeviceInfoConfigResp>>
}
