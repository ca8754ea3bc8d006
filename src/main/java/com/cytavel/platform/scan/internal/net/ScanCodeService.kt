package com.cytavel.platform.scan.internal.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult
import com.cytavel.platform.scan.internal.publicity.api.model.PublicityEntity
import com.cytavel.platform.scan.internal.publicity.api.request.TopPublicityCloseRequest
import com.cytavel.platform.scan.internal.publicity.api.request.TopPublicityRequest
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The scan pages' actions: what a scanned code that the app cannot place means, and the page's top banner. */
interface ScanCodeService {

    @POST
    fun getResult(@Body request: GetResultRequest): Observable<HiResponse<ServerResult>>

    @POST
    fun call(@Body request: TopPublicityRequest): Call<HiResponse<PublicityEntity>>

    @POST
    fun closeTopPublicity(@Body request: TopPublicityCloseRequest): Call<HiResponse<Any>>
}
